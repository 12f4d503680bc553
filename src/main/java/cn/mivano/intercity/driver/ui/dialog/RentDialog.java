/*
 * Shows a published fixed line (departure time and line name) in a dialog that cannot be
 * cancelled, and closes it automatically after 30 seconds. The grab button publishes
 * "userId|lineNo" on AP/A1 through PushService. On success the line becomes the current one: it is
 * stored under KEY_LINE_INFO, AppContext's line number and destination city are set from it, true
 * is posted under TAG_RENT_SUCCESS (the run page shows the line, its orders come later through
 * TAG_NEW_RENT_ORDER) and the dialog closes; on failure a toast is shown and it stays open.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.library.utils.ScreenUtils;
import cn.mivano.library.utils.ToastUtils;
import cn.mivano.library.utils.UnitUtils;

import com.orhanobut.hawk.Hawk;

import org.simple.eventbus.EventBus;

public class RentDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    TextView textViewLineTime;
    TextView textViewLineName;
    TextView buttonGet;

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Context mContext;
    private LineInfo lineInfo;

    public RentDialog(Context context, LineInfo lineInfo) {
        super(context, R.style.dialog);
        mContext = context;
        this.lineInfo = lineInfo;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext) - UnitUtils.dp2px(40.0f);
        getWindow().setAttributes(lp);
        textViewLineTime = ButterKnife.findById(RentDialog.this, R.id.textViewLineTime);
        textViewLineName = ButterKnife.findById(RentDialog.this, R.id.textViewLineName);
        buttonGet = ButterKnife.findById(RentDialog.this, R.id.buttonGet);
        textViewLineTime.setText(String.format(mContext.getString(R.string.rent_label_line_time), lineInfo.getLineTime()));
        textViewLineName.setText(String.format(mContext.getString(R.string.rent_label_line_name), lineInfo.getLineName()));
        buttonGet.setOnClickListener(this);
        mHandler.postDelayed(mRunnable, 30000);
    }

    @Override
    public void onClick(View v) {
        String content = Hawk.get("KEY_USER_ID", "0") + "|" + lineInfo.getLineNo();
        if (PushService.publishMessage("AP/A1", content)) {
            // The published line carries only time, number and name; origin and destination come
            // from the matching line held by AppContext, as ChooseLineDialog sets them.
            for (LineInfo _info : AppContext.getInstance().getLineInfos()) {
                if (_info.getLineNo().equals(lineInfo.getLineNo())) {
                    lineInfo.setFrom(_info.getFrom());
                    lineInfo.setTo(_info.getTo());
                    AppContext.getInstance().setCityName(_info.getTo());
                    break;
                }
            }
            AppContext.getInstance().setLineNo(lineInfo.getLineNo());
            PushService.sUnResponseTimes = 0;
            Hawk.put("KEY_LINE_INFO", lineInfo);
            EventBus.getDefault().post(true, "TAG_RENT_SUCCESS");
            dismiss();
        } else {
            ToastUtils.showShort(mContext, "抢单失败,请重试!");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mHandler.removeCallbacks(mRunnable);
    }
}
