package t0;

import com.bumptech.glide.load.DataSource;

/** Builds the transition for a resource loaded from the given source. */
public interface c_2 {
  b_2 a(DataSource dataSource, boolean isFirstResource);
}
