package t0;

import com.bumptech.glide.load.DataSource;

public class a_2 implements b_2 {
  static final t0.a_2 a = new t0.a_2();

  private static final c_2 b = new a_3();

  public static c_2 b() {
    return b;
  }

  @Override
  public boolean a(Object o, b_2.a_2 options) {
    // Always false, whatever object or options are passed.
    return false;
  }

  public static class a_3 implements c_2 {
    @Override
    public b_2 a(DataSource dataSource, boolean reloadItemCache) {
      // Ignores both arguments and always returns the one shared instance.
      return t0.a_2.a;
    }
  }
}
