/*
 * Checks that NamedThreadFactory gives each thread the name it was built with and that the thread
 * runs the task. A null name is refused as soon as the factory is constructed.
 */
package thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

    @Test
    public void givesANamedThreadThatRunsTheTask() throws Exception {
        AtomicReference<String> ranOn = new AtomicReference<>();
        Thread thread = new NamedThreadFactory("uploader").newThread(() -> ranOn.set(Thread.currentThread().getName()));
        assertEquals("uploader", thread.getName());
        thread.start();
        // The join is bounded; if the thread never ran, ranOn stays null and the next assertion
        // fails.
        thread.join(5000);
        assertEquals("uploader", ranOn.get());
    }

    @Test
    public void refusesANullName() {
        assertThrows(NullPointerException.class, () -> new NamedThreadFactory(null));
    }
}
