/*
 * Walks through one client's use: create it with a key, set the user, report a handled exception
 * without a callback, report an error whose outcome is logged, run a version check whose four
 * callbacks only log, and return the client.
 */
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

/** Minimal usage example of BugHdClient. */
final class BugHdExample {

    private static final String TAG = "BugHdExample";

    private BugHdExample() {
    }

    static BugHdClient run(Context context) {
        // An empty key would be read from the BUG_HD_SDK_GENERAL_KEY manifest meta-data instead.
        BugHdClient client = new BugHdClient(context, "demo-general-key");
        client.setUserInfo(new UserInfo("demo-user", "Demo User", "demo@example.com"));

        // No callback is passed, so the outcome of this report is not observed here.
        client.reportException(new IllegalStateException("Handled example exception"));

        // These methods run on the SDK's background thread, so they only log and touch no views.
        client.reportError(new RuntimeException("Example error"), new ErrorCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "Error report accepted: " + response);
            }

            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, "Error report failed: " + e);
            }
        });

        client.checkVersion("demo-app-id", 1, new VersionCheckCallback() {
            @Override
            public void onStart() {
                Log.i(TAG, "Version check started");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "Version check result: " + response);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "Version check failed: " + e);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "Version check finished");
            }
        });
        // The client is returned so the caller can keep using the same instance.
        return client;
    }
}
