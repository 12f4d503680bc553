/*
 * Shows a full-width, centred dialog with cancel and confirm text buttons. Cancel dismisses it,
 * and confirm opens the card-binding screen through UIHelper using the context given at
 * construction. Views are bound with ButterKnife only after the layout is set.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;

public class BankDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    private Context mContext;

    /**
     * The dialog can be closed with back or an outside touch. The context is kept for opening
     * screens and resolving strings.
     */
    public BankDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Match-parent width replaces the narrower default of the dialog style, so the layout
        // spans the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Binding has to follow setContentView because the ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    private void initView() {

    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm starts the card-binding screen without dismissing, so the dialog is
                // still shown when the user returns.
                UIHelper.showBindingCardNo(mContext);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Strings are resolved through the constructor context rather than the dialog's own.
     */
    private String getString(int resId) {
        return mContext.getString(resId);
    }
}
