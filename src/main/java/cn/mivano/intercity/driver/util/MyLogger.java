/*
 * Writes debug lines under the tag MyLogger.
 */
package cn.mivano.intercity.driver.util;

public final class MyLogger {
    private MyLogger() {}
    public static void log(String msg) {
        // String.valueOf prints a null message as "null".
        android.util.Log.d("MyLogger", String.valueOf(msg));
    }
}
