/*
 * Converts dp to px with the system density; the +0.5 rounds, so 1.3 dp at density 2.0 gives 3.
 */
package cn.mivano.library.utils;

import android.content.res.Resources;

/** Unit conversion. */
public final class UnitUtils {
    private UnitUtils() {}
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
