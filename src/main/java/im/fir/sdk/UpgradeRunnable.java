package im.fir.sdk;

/** Background job that sends the upgrade report; failures are only logged. */
final class UpgradeRunnable implements Runnable {

    private final BugHdClient client;
    private final SendRequest request;

    UpgradeRunnable(BugHdClient client, SendRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        BugHdClient.sendRequest(request);
    }
}
