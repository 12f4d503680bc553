/*
 * Writes SDK-internal failures to the Android log and falls back to stderr if Log.e itself throws,
 * so logging never raises.
 */
package im.fir.sdk;

import android.util.Log;

/** Logs SDK-internal problems without ever throwing. */
final class ErrorLog {
    static final String TAG = "FIR";

    private ErrorLog() {
    }

    static void log(String message, Throwable t) {
        try {
            Log.e(TAG, message, t);
        } catch (Throwable ignored) {
            System.err.println(TAG + ": " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }
}
