/*
 * Factory for the library's dialogs; each method builds a new instance and leaves showing it to
 * the caller.
 */
package cn.mivano.library.utils;

import android.content.Context;

import cn.mivano.library.view.SimpleDialog;
import cn.mivano.library.view.UpdateDialog;

/** Builds the library's standard dialogs. */
public class DialogUtils {

    public static SimpleDialog getWaitDialog(Context context) {
        SimpleDialog dialog = new SimpleDialog(context);
        // Has no buttons and cannot be cancelled, so only code can close it, through dismiss.
        dialog.setCancelable(false);
        return dialog;
    }

    public static SimpleDialog getWarnDialog(Context context, String message) {
        // The null listener makes the single button simply dismiss the dialog.
        return new SimpleDialog(context).setMessageText(message).addButton("确定", null);
    }

    public static SimpleDialog getConfirmDialog(Context context, String message, SimpleDialog.OnSimpleClickListener onOk) {
        // Cancel gets no listener and so just dismisses. onOk receives the dialog and must dismiss
        // it itself when the dialog should close.
        return getCustomConfirmDialog(context, message, "确定", "取消", null, onOk);
    }

    public static SimpleDialog getCustomConfirmDialog(Context context, String message, String okButton, String cancelButton,
                                                      SimpleDialog.OnSimpleClickListener onNegative, SimpleDialog.OnSimpleClickListener onPositive) {
        // Cancel is added first, so it sits to the left of OK in the button row.
        return new SimpleDialog(context).setMessageText(message)
                .addButton(cancelButton, onNegative).addButton(okButton, onPositive);
    }

    public static UpdateDialog getUpdateDialog(Context context, String title,
                                               UpdateDialog.OnSimpleClickListener onPositive, UpdateDialog.OnSimpleClickListener onNegative) {
        return new UpdateDialog(context, title, onPositive, onNegative);
    }
}
