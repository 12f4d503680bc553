/*
 * Hides the soft keyboard for an activity's window.
 */
package cn.mivano.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helper. */
public final class KeyBoardUtils {
    private KeyBoardUtils() {}
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View v = activity.getCurrentFocus();
        // Any view in the window supplies the window token, so the decor view stands in when
        // nothing has focus.
        if (v == null) v = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
