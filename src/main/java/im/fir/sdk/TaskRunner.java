/*
 * Runs queued jobs one at a time on a single daemon worker thread, wrapping each job so that any
 * Throwable it throws is logged through ErrorLog instead of ending the worker.
 */
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** One background thread, so tasks run in the order they are queued. */
final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BugHD-worker");
            // A daemon thread, so a job still waiting in the queue does not keep the JVM alive at
            // shutdown.
            t.setDaemon(true);
            return t;
        }
    });

    private TaskRunner() {
    }

    static void execute(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    ErrorLog.log("BugHD task failed", t);
                }
            }
        });
    }
}
