/*
 * Shows a short toast with the given context; callers choose which context to pass.
 */
package cn.mivano.library.utils;

import android.content.Context;
import android.widget.Toast;

/** Toast helper. */
public final class ToastUtils {
    private ToastUtils() {}
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
