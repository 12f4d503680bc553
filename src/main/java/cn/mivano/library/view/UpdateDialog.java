/*
 * Builds a non-cancelable dialog entirely in code: a vertical layout with the message text and two
 * buttons, each wired to its own listener. A button hands the dialog to its listener, or just
 * dismisses the dialog when that listener is null.
 */
package cn.mivano.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Offers an update: the positive button starts the download, the negative one skips it. */
public class UpdateDialog extends Dialog {

    public interface OnSimpleClickListener {
        void onClick(UpdateDialog dialog);
    }

    public UpdateDialog(Context context, String title, OnSimpleClickListener onPositive, OnSimpleClickListener onNegative) {
        super(context);
        // Back presses and outside touches do not close the dialog, so one of the two buttons is
        // the only way out.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView message = new TextView(context);
        message.setText(title);
        root.addView(message);
        root.addView(button("立即更新", onPositive));
        root.addView(button("以后再说", onNegative));
        setContentView(root);
    }

    private Button button(String text, final OnSimpleClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is present the dialog stays open, so the listener has to call
                // dismiss itself.
                if (listener != null) listener.onClick(UpdateDialog.this);
                else dismiss();
            }
        });
        return button;
    }
}
