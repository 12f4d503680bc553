package im.fir.sdk;

/** Background job that sends the install report; failures are only logged. */
final class InstallSubmitTask implements Runnable {

    private final BugHdClient client;
    private final SendRequest request;

    InstallSubmitTask(BugHdClient client, SendRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        BugHdClient.sendRequest(request);
    }
}
