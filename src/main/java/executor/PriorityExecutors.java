/*
 * Holds a static, swappable ExecutorProvider whose default builds single-thread executors from a
 * given thread factory.
 */
package executor;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PriorityExecutors {
    public static ExecutorProvider getProvider() {
        return provider;
    }

    private static class DefaultExecutorProvider implements ExecutorProvider {
        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority threadPriority) {
            return createExecutor(1, threadFactory, threadPriority);
        }

        public ExecutorService createExecutor(int poolSize, ThreadFactory threadFactory, ThreadPriority threadPriority) {
            // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in
            // the queue instead of adding threads. Because core timeout is allowed, an idle thread
            // ends after 60 seconds.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back and resize
            // the pool.
            return Executors.unconfigurableExecutorService(threadPoolExecutor);
        }
    }

    private static final ExecutorProvider defaultProvider = new DefaultExecutorProvider();

    /**
     * Volatile, so a read from any thread sees the latest provider.
     */
    private static volatile ExecutorProvider provider = defaultProvider;
}
