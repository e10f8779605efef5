/*
 * Creates threads from the platform default factory, wraps each task in a PriorityRunnable with
 * argument 0, and gives every thread the same fixed name.
 */
package thread;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String name;

    public NamedThreadFactory(String name) {
        // A null name fails here at construction rather than later, when threads are made.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        thread.setName(name);
        return thread;
    }
}
