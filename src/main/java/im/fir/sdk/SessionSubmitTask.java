package im.fir.sdk;

/** Background job that sends the session report; failures are only logged. */
final class SessionSubmitTask implements Runnable {

    private final BugHdClient client;
    private final SendRequest request;

    SessionSubmitTask(BugHdClient client, SendRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        BugHdClient.sendRequest(request);
    }
}
