package im.fir.sdk;

/** Runs on the main thread: hands the version_check response to the callback. */
final class VersionCheckResultRunnable implements Runnable {

    private final BugHdClient client;
    private final VersionCheckCallback callback;
    private final String response;

    VersionCheckResultRunnable(BugHdClient client, VersionCheckCallback callback, String response) {
        this.client = client;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            callback.onSuccess(response);
        } finally {
            callback.onFinish();
        }
    }
}
