/*
 * Checks that NoTransition's factory returns one shared instance whatever the data source or flag,
 * and that its transition returns false, so Glide sets the resource itself.
 */
package t0;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;

public class NoTransitionTest {

    @Test
    public void factoryGivesTheSharedInstanceThatNeverAnimates() {
        Transition<Object> first = NoTransition.getFactory().build(DataSource.REMOTE, true);
        assertSame(first, NoTransition.getFactory().build(DataSource.MEMORY_CACHE, false));
        assertFalse(first.transition(new Object(), null));
    }
}
