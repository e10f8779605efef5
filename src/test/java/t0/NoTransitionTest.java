package t0;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.DataSource;

import org.junit.Test;

public class NoTransitionTest {

    @Test
    public void factoryGivesTheSharedInstanceThatNeverAnimates() {
        b_2 first = a_2.b().a(DataSource.REMOTE, true);
        assertSame(first, a_2.b().a(DataSource.MEMORY_CACHE, false));
        assertFalse(first.a(new Object(), null));
    }
}
