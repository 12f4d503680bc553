/*
 * Lists the rent (carpool) orders pushed for the driver's line in a dialog that cannot be
 * cancelled, and closes it automatically after 30 seconds. The accept button publishes
 * "userId|businessNo|businessNo..." on AR/A1 through PushService. On success the orders (state
 * "0", waiting to board) are appended to the list stored under KEY_ORDER_INFOS, the current line
 * is stored under KEY_LINE_INFO if none is yet, false is posted under TAG_RENT_SUCCESS so the run
 * page reloads the line and the order list, and the dialog closes; on failure a toast is shown
 * and it stays open.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.ScreenUtils;
import cn.mivano.library.utils.ToastUtils;
import cn.mivano.library.utils.UnitUtils;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class NewRentOrderDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    ListView listView;
    TextView buttonGet;

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Context mContext;
    private List<OrderInfo> orderInfos;

    public NewRentOrderDialog(Context context, List<OrderInfo> orderInfos) {
        super(context, R.style.dialog);
        mContext = context;
        this.orderInfos = orderInfos;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_rent_order);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext) - UnitUtils.dp2px(40.0f);
        getWindow().setAttributes(lp);
        listView = ButterKnife.findById(NewRentOrderDialog.this, R.id.listView);
        buttonGet = ButterKnife.findById(NewRentOrderDialog.this, R.id.buttonGet);
        listView.setAdapter(new ArrayAdapter<OrderInfo>(mContext, R.layout.item_rent_order, orderInfos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(mContext).inflate(R.layout.item_rent_order, parent, false);
                OrderInfo item = getItem(position);
                String _time = DateUtils.date2Str(DateUtils.str2Date(item.getCallTime(), null), "MM-dd HH:mm");
                ((TextView) view.findViewById(R.id.textViewCallTime)).setText(String.format(getString(R.string.rent_label_call_time), TextUtils.isEmpty(_time) ? item.getCallTime() : _time));
                ((TextView) view.findViewById(R.id.textViewFrom)).setText(String.format(getString(R.string.rent_label_from_address), item.getFromAddress()));
                ((TextView) view.findViewById(R.id.textViewTo)).setText(String.format(getString(R.string.rent_label_to_address), item.getToAddress()));
                String _people = String.format(getString(R.string.rent_label_people_price), item.getPeople(), item.getPrice());
                if (item.getIsCharter()) {
                    _people += " " + getString(R.string.rent_label_charter);
                }
                ((TextView) view.findViewById(R.id.textViewPeople)).setText(_people);
                return view;
            }
        });
        buttonGet.setOnClickListener(this);
        mHandler.postDelayed(mRunnable, 30000);
    }

    @Override
    public void onClick(View v) {
        if (orderInfos == null || orderInfos.isEmpty()) {
            dismiss();
            return;
        }
        StringBuilder sb = new StringBuilder(Hawk.get("KEY_USER_ID", "0"));
        for (OrderInfo info : orderInfos) {
            sb.append("|");
            sb.append(info.getBusinessNo());
        }
        if (PushService.publishMessage("AR/A1", sb.toString())) {
            List<OrderInfo> _infos = Hawk.get("KEY_ORDER_INFOS", new ArrayList<OrderInfo>());
            _infos.addAll(orderInfos);
            Hawk.put("KEY_ORDER_INFOS", _infos);
            // The run page reads the line back on TAG_RENT_SUCCESS, so one must be stored; without
            // an accepted line the current line held by AppContext is used.
            if (Hawk.get("KEY_LINE_INFO") == null) {
                String _lineNo = AppContext.getInstance().getLineNo(true);
                LineInfo _line = new LineInfo("", _lineNo, "");
                for (LineInfo _info : AppContext.getInstance().getLineInfos()) {
                    if (_info.getLineNo().equals(_lineNo)) {
                        _line = _info;
                        break;
                    }
                }
                Hawk.put("KEY_LINE_INFO", _line);
            }
            PushService.sUnResponseTimes = 0;
            EventBus.getDefault().post(false, "TAG_RENT_SUCCESS");
            dismiss();
        } else {
            ToastUtils.showShort(mContext, "接单失败,请重试!");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mHandler.removeCallbacks(mRunnable);
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }
}
