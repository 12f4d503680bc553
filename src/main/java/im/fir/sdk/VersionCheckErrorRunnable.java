package im.fir.sdk;

/** Runs on the main thread: hands the version check failure to the callback. */
final class VersionCheckErrorRunnable implements Runnable {

    private final BugHdClient client;
    private final VersionCheckCallback callback;
    private final Exception error;

    VersionCheckErrorRunnable(BugHdClient client, VersionCheckCallback callback, Exception error) {
        this.client = client;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            callback.onError(error);
        } finally {
            callback.onFinish();
        }
    }
}
