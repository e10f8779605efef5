/*
 * Declares a factory that builds an ExecutorService from a thread factory and a Firebase
 * ThreadPriority.
 */
package executor;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorProvider {
    ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority threadPriority);
}
