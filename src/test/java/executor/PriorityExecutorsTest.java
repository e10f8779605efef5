/*
 * Checks that the executor from PriorityExecutors runs submitted tasks in submission order on
 * threads made by the given factory.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.threads.ThreadPriority;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PriorityExecutorsTest {

    @Test
    public void runsTasksOneAfterAnotherOnTheFactorysThread() throws Exception {
        // A copy-on-write list, because tasks append from the worker thread while the test thread
        // reads the list afterwards.
        List<String> log = new CopyOnWriteArrayList<>();
        ExecutorService executor = PriorityExecutors.getProvider().newExecutor(
                r -> new Thread(r, "worker"), ThreadPriority.LOW_POWER);
        for (int i = 0; i < 5; i++) {
            int n = i;
            executor.execute(() -> log.add(Thread.currentThread().getName() + n));
        }
        executor.shutdown();
        // Shutdown still lets the queued tasks finish, and the timed wait bounds how long the test
        // can hang.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("worker0", "worker1", "worker2", "worker3", "worker4"), log);
    }
}
