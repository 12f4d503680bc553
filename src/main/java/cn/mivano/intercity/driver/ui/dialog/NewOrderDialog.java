/*
 * Shows an incoming order's call time and addresses in a dialog that cannot be cancelled, and
 * closes it automatically after 30 seconds. The grab button publishes an acceptance through
 * PushService. On success it posts an event and dismisses; on failure it shows a toast and stays
 * open for a retry. onDismiss removes any pending auto-close when it is invoked as a dismiss
 * listener.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.ScreenUtils;
import cn.mivano.library.utils.ToastUtils;
import cn.mivano.library.utils.UnitUtils;

import com.orhanobut.hawk.Hawk;

import org.simple.eventbus.EventBus;

public class NewOrderDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.textViewCallTime)
    TextView textViewCallTime;
    @BindView(R.id.textViewFrom)
    TextView textViewFrom;
    @BindView(R.id.textViewTo)
    TextView textViewTo;

    /**
     * The Handler is tied to the looper of the constructing thread, so the timed dismiss runs
     * there.
     */
    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Context mContext;
    private OrderInfo orderInfo;

    public NewOrderDialog(Context context, OrderInfo orderInfo) {
        super(context, R.style.dialog);
        mContext = context;
        this.orderInfo = orderInfo;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_order);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the screen width minus 40 dp, leaving 20 dp on each side. For example, a
        // 1080 px screen at 3x density gives 1080 - 120 = 960 px.
        lp.width = ScreenUtils.getScreenWidth(mContext) - UnitUtils.dp2px(40.0f);
        getWindow().setAttributes(lp);
        ButterKnife.bind(this);
        initView();
        // The 30000 ms timer starts only after the views are filled, so it measures how long the
        // order is shown.
        mHandler.postDelayed(mRunnable, 30000);
    }

    private void initView() {
        // The call time is parsed with a null pattern and reformatted as month-day hour:minute
        // before it is inserted into the label.
        textViewCallTime.setText(String.format(getString(R.string.label_call_time), DateUtils.date2Str(DateUtils.str2Date(orderInfo.getCallTime(), null), "MM-dd HH:mm")));
        textViewFrom.setText(String.format(getString(R.string.label_from_address), orderInfo.getFromAddress()));
        textViewTo.setText(String.format(getString(R.string.label_to_address), orderInfo.getToAddress()));
    }

    @OnClick(R.id.buttonGet)
    public void onClick() {
        // The payload joins the stored user id (default "0") and the order's business id with "|".
        // For example, user 12 and business 345 give "12|345".
        String content = Hawk.get("KEY_USER_ID", "0") + "|" + orderInfo.getBusinessId();
        // Only when publishMessage reports true is true posted under TAG_WAIT_ORDER and the dialog
        // closed.
        if (PushService.publishMessage("AE/A1", content)) {
            EventBus.getDefault().post(true, "TAG_WAIT_ORDER");
            dismiss();
        } else {
            ToastUtils.showShort(mContext, "接单失败,请重试!");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the pending 30-second dismiss so it does not fire after the dialog has already
        // closed.
        mHandler.removeCallbacks(mRunnable);
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }
}
