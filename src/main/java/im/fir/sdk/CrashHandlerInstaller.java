/*
 * Chains a crash recorder in front of whatever default handler was already set. On an uncaught
 * throwable it builds a crash-marked report with device, session and extra data and saves it
 * through the client's disk queue. It then always passes the throwable on.
 */
package im.fir.sdk;

import android.content.Context;

/**
 * Installs a default uncaught-exception handler that writes the crash to the client's
 * DiskErrorStore (sent on the next client start) and then hands the throwable to the handler that
 * was installed before.
 */
final class CrashHandlerInstaller {

    private CrashHandlerInstaller() {
    }

    static void install(BugHdClient client) {
        // The current handler is read before it is replaced so it can still be called. Installing
        // twice would chain two recorders.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Handler(client, previous));
    }

    static final class Handler implements Thread.UncaughtExceptionHandler {
        private final BugHdClient client;
        private final Thread.UncaughtExceptionHandler previous;

        Handler(BugHdClient client, Thread.UncaughtExceptionHandler previous) {
            this.client = client;
            this.previous = previous;
        }

        Thread.UncaughtExceptionHandler getPrevious() {
            return previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            try {
                ErrorReport report = new ErrorReport(client.settings, error);
                report.markCrash();
                Context context = client.sessionCache.getContext();
                report.attach(new DeviceInfoProvider(context));
                report.attach(client.sessionCache);
                report.attach(new ExtraInfoProvider(context));
                // The report is written synchronously here, before the finally block hands the
                // throwable off.
                client.diskQueue.save(report);
            } catch (Throwable t) {
                ErrorLog.log("Could not record crash", t);
            } finally {
                // Runs even when recording failed. With no previous handler, the thread name and
                // stack trace go to stderr instead.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                } else {
                    System.err.println("Exception in thread \"" + thread.getName() + "\"");
                    error.printStackTrace();
                }
            }
        }
    }
}
