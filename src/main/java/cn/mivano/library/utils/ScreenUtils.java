/*
 * Returns the screen width in pixels, which follows the current orientation.
 */
package cn.mivano.library.utils;

import android.content.Context;

/** Screen metrics. */
public final class ScreenUtils {
    private ScreenUtils() {}
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
