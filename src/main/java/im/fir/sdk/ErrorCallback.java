package im.fir.sdk;

/**
 * Result of BugHdClient.reportError. Both methods run on the SDK's background thread. A report
 * that fails with RetryLaterException is saved to disk (and re-sent on the next client start)
 * after onFailure has been called.
 */
public interface ErrorCallback {
    /** The server accepted the report; response is its JSON body. */
    void onSuccess(String response);

    /** The report could not be sent (RetryLaterException, BadResponseException, IOException...). */
    void onFailure(Exception e);
}
