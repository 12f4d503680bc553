/*
 * Thin wrappers over android.util.Log, with a fixed default tag.
 */
package cn.mivano.library.utils;

import android.util.Log;

/** Log helper. */
public final class L {
    private static final String TAG = "L";
    private L() {}
    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void print(String msg) { Log.i(TAG, String.valueOf(msg)); }
}
