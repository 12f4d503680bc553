/*
 * A dialog built in code, with a message above a row of buttons. The setters return the dialog so
 * calls chain, as DialogUtils does.
 */
package cn.mivano.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with up to two buttons; each button calls its listener with this dialog. */
public class SimpleDialog extends Dialog {

    public interface OnSimpleClickListener {
        void onClick(SimpleDialog simpleDialog);
    }

    private final TextView messageView;
    private final LinearLayout buttons;

    public SimpleDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in pixels, not dp.
        root.setPadding(40, 40, 40, 20);
        messageView = new TextView(context);
        // Uses the default horizontal orientation, so buttons line up left to right in the order
        // added.
        buttons = new LinearLayout(context);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    public SimpleDialog setMessageText(String text) {
        messageView.setText(text);
        return this;
    }

    public SimpleDialog addButton(String text, final OnSimpleClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default dismiss, so it must close the dialog itself
                // whenever the dialog should close.
                if (listener != null) listener.onClick(SimpleDialog.this);
                else dismiss();
            }
        });
        buttons.addView(button);
        return this;
    }
}
