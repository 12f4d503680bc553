package im.fir.sdk;

/**
 * Result of BugHdClient.checkVersion. onStart runs on the caller's thread; onSuccess, onError and
 * onFinish run on the main thread.
 */
public interface VersionCheckCallback {
    void onStart();

    /** response is the raw JSON object returned by the version_check endpoint. */
    void onSuccess(String response);

    void onError(Exception e);

    /** Called after onSuccess or onError. */
    void onFinish();
}
