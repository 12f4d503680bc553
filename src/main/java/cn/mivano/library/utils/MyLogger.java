/*
 * Logs debug messages under a fixed tag.
 */
package cn.mivano.library.utils;

import android.util.Log;

/** Log helper. */
public final class MyLogger {
    private MyLogger() {}
    public static void log(String msg) { Log.d("MyLogger", String.valueOf(msg)); }
}
