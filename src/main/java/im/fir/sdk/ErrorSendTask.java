package im.fir.sdk;

/** Background job sending one error report; a retry-later failure saves it to disk. */
final class ErrorSendTask implements Runnable {

    private final BugHdClient client;
    private final SendRequest request;
    private final ErrorReport report;

    ErrorSendTask(BugHdClient client, SendRequest request, ErrorReport report) {
        this.client = client;
        this.request = request;
        this.report = report;
    }

    @Override
    public void run() {
        BugHdClient.sendErrorReport(client, request, report);
    }
}
