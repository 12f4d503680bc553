/*
 * Drives the driver's running-trip screen, where a three-button radio group switches between a
 * message list, a list of line orders and a single current order. Event-bus subscribers receive
 * new orders, messages and payment results, update currentOrder, currentCityOrder, orders and
 * lineInfo, and persist them through Hawk. State changes either call ApiHttpClient or publish
 * pipe-separated text through PushService, and they change local state only when that call
 * succeeds. One end-business dialog serves both order flows and picks its action from whichever
 * panel is visible. A Handler refreshes the meter readouts every second.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.mivano.intercity.driver.MainActivity;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.entity.MessageInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.intercity.driver.ui.dialog.ChooseLineDialog;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.adapter.list.BaseAdapterHelper;
import cn.mivano.library.adapter.list.BaseQuickAdapter;
import cn.mivano.library.adapter.list.EnhancedQuickAdapter;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.GpsUtils;
import cn.mivano.library.view.SimpleDialog;

import com.amap.api.navi.model.NaviLatLng;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.Subscriber;

import top.mivano.meter.MeterCounter;

/**
 * The bound fields are package-private because the view binder assigns and clears them directly.
 */
public class RunFragment extends BaseFragment {
    private static final String _className = "RunFragment";

    @BindView(R.id.textViewAdd)
    TextView textViewAdd;
    @BindView(R.id.textViewCallTime)
    TextView  textViewCallTime;
    @BindView(R.id.textViewName)
    TextView  textViewName;
    @BindView(R.id.textViewFromAddress)
    TextView  textViewFromAddress;
    @BindView(R.id.textViewToAddress)
    TextView  textViewToAddress;
    @BindView(R.id.textViewDate)
    TextView  textViewDate;
    @BindView(R.id.textViewCount)
    TextView  textViewCount;
    @BindView(R.id.button1)
    Button    button1;
    @BindView(R.id.button2)
    Button    button2;
    @BindView(R.id.textViewLine)
    TextView  textViewLine;
    @BindView(R.id.textViewTotal)
    TextView  textViewTotal;
    @BindView(R.id.textViewFinish)
    TextView  textViewFinish;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.radioBtn1)
    RadioButton radioBtn1;
    @BindView(R.id.radioBtn2)
    RadioButton radioBtn2;
    @BindView(R.id.radioBtn3)
    RadioButton radioBtn3;
    @BindView(R.id.viewMessage)
    LinearLayout viewMessage;
    @BindView(R.id.viewOrder)
    LinearLayout viewOrder;
    @BindView(R.id.viewOrderList)
    LinearLayout viewOrderList;
    @BindView(R.id.viewWait1)
    View      viewWait1;
    @BindView(R.id.viewWait2)
    View      viewWait2;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.listViewOrder)
    ListView listViewOrder;

    /**************************************片段仪表显示***********************************/
    @BindView(R.id.tvTotalMoney) TextView tvTotalMoney;// 总金额
    @BindView(R.id.tvTotalMile) TextView tvTotalMile;// 行程里程
    @BindView(R.id.tvWaitTimes) TextView tvWaitTimes;// 总等待时长
    /**************************************片段仪表显示***********************************/

    private                String                    driverId = Hawk.get("KEY_USER_ID", "0");
    /**
     * sbInfo handles a payment result only while this equals 1.
     */
    private                int                       state    = 1;
    /**
     * Pipe-separated text built by the end-business confirm button for a line order and published
     * later by sbInfo. It keeps the value from the most recent confirm.
     */
    private                String                    content;
    /**
     * Together with endBussDialog and editText, this is built once in initMessageView and shared
     * by the single-order flow and the line-order flow.
     */
    private                View                      endBussView;
    private                Dialog                    endBussDialog;
    /**
     * The amount field of the end-business dialog. It is filled in before each show, from the
     * meter fare or from the order price.
     */
    private                EditText                  editText;
    private  BaseQuickAdapter                  msgAdapter;
    private  BaseQuickAdapter                  orderAdapter;
    /**
     * Backing list for msgAdapter. initData fills it with today's stored messages, and showMessage
     * inserts new ones at the top through the adapter.
     */
    private                List<MessageInfo> infos    = new ArrayList<>();
    /**
     * Line orders mirrored from the Hawk key KEY_ORDER_INFOS. The trip start and end checks scan
     * this list, and it is written back to Hawk after each state change.
     */
    private                List<OrderInfo>   orders   = new ArrayList<>();
    /**
     * The current line, or null when none is stored. resetOrderList sets it to null, and
     * rentSuccess reloads it from Hawk.
     */
    private                LineInfo          lineInfo = Hawk.get("KEY_LINE_INFO", null);
    /**
     * The single order shown in the viewOrder panel. showOrder sets it, resetOrder clears it, and
     * every non-list button in onClick reads it.
     */
    private                OrderInfo currentOrder;
    /**
     * The line order whose end-business dialog was opened most recently. The confirm button,
     * doEndBussCity and sbInfo all act on it.
     */
    private                OrderInfo currentCityOrder;

    @Override protected int getLayoutId() { return R.layout.fragment_run; }

    @Override protected void initData() {
        // Loads only the messages stored for this driver under today's month-day string, which is
        // the same format showMessage saves with, so messages from earlier days stay hidden.
        List<MessageInfo> _infos = DataSupport.where("driverid = ? and date = ?", driverId, DateUtils.getNow("MM-dd"))
                                              .find(MessageInfo.class);
        infos.addAll(_infos);
    }

    @Override protected void initView() {
        initRadioGroup();

        String _keyOrderCount = MainActivity.keyOrderCount;
        // The date shown is the part of MainActivity.keyOrderCount before the first underscore, so
        // "a_b" shows "a". The whole key is also the Hawk key of the accepted-order count, which
        // defaults to 0.
        textViewDate.setText(_keyOrderCount.split("_")[0]);
        textViewCount.setText("已接:" + String.valueOf(Hawk.get(_keyOrderCount, 0)) + "单");

        msgAdapter = new EnhancedQuickAdapter<MessageInfo>(getActivity(), R.layout.item_message, infos) {
            @Override
            protected void convert(BaseAdapterHelper helper, MessageInfo item, boolean itemChanged) {
                helper.setText(R.id.textViewTitle, item.getTitle());
                helper.setText(R.id.textViewTime, item.getTime());
                helper.setText(R.id.textViewContent, item.getContent());
                // Payment messages, recognised by an exact match on the title, get a different
                // icon from every other message.
                helper.setImageResource(R.id.imageView, "支付消息".equals(item.getTitle()) ? R.drawable.zhifu : R.drawable.xiaoxi);
            }
        };
        listView.setAdapter(msgAdapter);

        // Created empty. showRentOrder fills it later with replaceAll from the list stored in
        // Hawk.
        orderAdapter = new EnhancedQuickAdapter<OrderInfo>(getActivity(), R.layout.item_run_order_info) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderInfo item, boolean itemChanged) {
                helper.setImageResource(R.id.imageViewCharter, item.getIsCharter() ? R.drawable.icon_bao : R.drawable.icon_pin);
                helper.setText(R.id.textViewTime, DateUtils.date2Str(DateUtils.str2Date(item.getCallTime(), null), "MM-dd HH:mm"));
                helper.setText(R.id.textViewName, item.getUserName());
                helper.setText(R.id.textViewCount, item.getPeople() + "人");
                helper.setText(R.id.textViewUp, item.getFromAddress());
                helper.setText(R.id.textViewDown, item.getToAddress());
                helper.setText(R.id.textViewPrice, "¥" + item.getPrice());
                int _color = R.drawable.bg_selector_green_order_item;
                String _text = "接到乘客";
                // Business state "0" offers the pick-up action, "1" offers the drop-off action and
                // "2" shows a finished label. Any other value keeps the green pick-up defaults set
                // above.
                switch (item.getBusinessState()) {
                    case "0":
                        _color = R.drawable.bg_selector_green_order_item;
                        _text = "接到乘客";
                        break;
                    case "1":
                        _color = R.drawable.bg_selector_orange_order_item;
                        _text = "送达乘客";
                        break;
                    case "2":
                        _color = R.drawable.bg_selector_orange_order_item;
                        _text = "订单结束";
                        break;
                }
                helper.setText(R.id.textViewChangeState, _text);
                helper.setBackgroundRes(R.id.textViewChangeState, _color);
                // One listener per row serves four child views and branches on the clicked id. It
                // captures item, so each row acts on its own order.
                View.OnClickListener _onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.textViewCall:
                                AppUtils.openDialWithNumber(getActivity(), item.getUserPhone());
                                break;
                            case R.id.textViewChangeState:
                                switch (item.getBusinessState()) {
                                    case "0":
                                        showConfirmDialog("乘客已上车?", new SimpleDialog.OnSimpleClickListener() {
                                            @Override
                                            public void onClick(SimpleDialog simpleDialog) {
                                                // Boarding is published on topic AU/A1 as
                                                // userId|businessNo|lon|lat|people, for example
                                                // "7|B12|116.400000|39.900000|2". Each coordinate
                                                // defaults to "0.000000" if no position is stored.
                                                // Only a successful publish moves the order to "1"
                                                // and persists orders.
                                                StringBuilder sb = new StringBuilder(Hawk.get("KEY_USER_ID", "0"));
                                                sb.append("|");
                                                sb.append(item.getBusinessNo());
                                                sb.append("|");
                                                String lon = Hawk.get("KEY_LAST_LON", "0.000000");
                                                String lat = Hawk.get("KEY_LAST_LAT", "0.000000");
                                                sb.append(lon);
                                                sb.append("|");
                                                sb.append(lat);
                                                sb.append("|");
                                                sb.append(item.getPeople());
                                                String content = sb.toString();
                                                if (PushService.publishMessage("AU/A1", content)) {
                                                    item.setBusinessState("1");
                                                    orderAdapter.notifyDataSetChanged();
                                                    Hawk.put("KEY_ORDER_INFOS", orders);
                                                } else {
                                                    toast("操作失败,请重试!");
                                                }
                                                simpleDialog.dismiss();
                                            }
                                        });
                                        break;
                                    case "1":
                                        // Drop-off is refused until the line trip has started,
                                        // meaning the line state is no longer 0. This reads
                                        // lineInfo, so a line must be loaded.
                                        if (lineInfo.getLineState() == 0) {
                                            showWarnDialog("行程未开始");
                                            return;
                                        }
                                        currentCityOrder = item;
                                        // A price of "待定" counts as not yet known and leaves the
                                        // field empty. The cursor is then moved to the end of
                                        // whatever was filled in.
                                        editText.setText("待定".equals(currentCityOrder.getPrice()) ? "" : currentCityOrder.getPrice());
                                        editText.setSelection(editText.length());
                                        // The order-list panel is visible here, so confirming this
                                        // dialog takes the branch that builds content and ends
                                        // currentCityOrder.
                                        endBussDialog.show();
                                        break;
                                }
                                break;
                            case R.id.viewUp: {
                                Bundle args = new Bundle();
                                double _lat = Double.parseDouble(item.getFromLat());
                                double _lon = Double.parseDouble(item.getFromLon());
                                // The stored coordinates are WGS84 strings and are converted to
                                // GCJ-02 before navigation. The result is read as [lon, lat],
                                // matching the argument order, because NaviLatLng takes latitude
                                // first.
                                Double[]    _arr        = GpsUtils.WGS84ToGCJ02(_lon, _lat);
                                NaviLatLng  _naviLatLng = new NaviLatLng(_arr[1], _arr[0]);
                                args.putParcelable("latlng", _naviLatLng);
                                args.putString("address", item.getFromAddress());
                                // The flag is true for the pick-up point and false for the
                                // drop-off point of the same row.
                                args.putBoolean("from", true);
                                UIHelper.showPsngerPosition(getActivity(), args);
                            }
                            break;
                            case R.id.viewDown: {
                                Bundle args = new Bundle();
                                double  _lat        = Double.parseDouble(item.getToLat());
                                double  _lon        = Double.parseDouble(item.getToLon());
                                Double[] _arr        = GpsUtils.WGS84ToGCJ02(_lon, _lat);
                                NaviLatLng  _naviLatLng = new NaviLatLng(_arr[1], _arr[0]);
                                args.putParcelable("latlng", _naviLatLng);
                                args.putString("address", item.getToAddress());
                                args.putBoolean("from", false);
                                UIHelper.showPsngerPosition(getActivity(), args);
                            }
                            break;
                        }
                    }
                };
                helper.setOnClickListener(R.id.textViewCall, _onClickListener);
                helper.setOnClickListener(R.id.textViewChangeState, _onClickListener);
                helper.setOnClickListener(R.id.viewUp, _onClickListener);
                helper.setOnClickListener(R.id.viewDown, _onClickListener);
            }
        };
        listViewOrder.setAdapter(orderAdapter);

        // The dialog and editText created here must exist before any row's drop-off action or
        // button1 tries to show them.
        initMessageView();
        // A Handler created without a Looper argument runs on the thread that created it, so every
        // meterInfo call touches the views on that same thread.
        _myHandler = new MyHandler();
        // Starts the refresh loop. Each tick posts the next one a second later, until the view
        // is destroyed.
        _myHandler.sendEmptyMessageDelayed(MyHandler.MSG_UPDATEDATETIME, 1000L);
        
    }

    @Override
    public void onDestroyView() {
        // The handler reposts itself after every tick, so without this removal it would keep
        // calling meterInfo on views that have been released.
        _myHandler.removeMessages(MyHandler.MSG_UPDATEDATETIME);
        super.onDestroyView();
    }

    private void initRadioGroup() {
        // Outside city mode the order-list tab is hidden, and the third button takes the
        // right-edge background so that it still ends the group.
        if (!AppContext.getInstance().isCity()) {
            radioBtn2.setVisibility(View.GONE);
            radioBtn3.setBackgroundResource(R.drawable.bg_selector_for_radiogroup_right);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup pRadioGroup, int pI) {
                // After each change exactly one of the three panels is visible. The end-business
                // confirm button relies on this to choose its action.
                switch (pI) {
                    case R.id.radioBtn1:
                        viewMessage.setVisibility(View.VISIBLE);
                        viewOrder.setVisibility(View.GONE);
                        viewOrderList.setVisibility(View.GONE);
                        break;
                    case R.id.radioBtn2:
                        viewMessage.setVisibility(View.GONE);
                        viewOrder.setVisibility(View.GONE);
                        viewOrderList.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioBtn3:
                        viewMessage.setVisibility(View.GONE);
                        viewOrder.setVisibility(View.VISIBLE);
                        viewOrderList.setVisibility(View.GONE);
                        break;
                }
            }

        });
        // The screen starts on the message panel.
        radioGroup.check(radioBtn1.getId());
    }

    private void initMessageView() {
        // Inflated without a parent because it becomes the content of a non-cancelable dialog,
        // which can only be closed through its two buttons.
        endBussView = View.inflate(getActivity(), R.layout.dialog_end_buss, null);
        endBussDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(endBussView).create();
        editText = ButterKnife.findById(endBussView, R.id.editText);

        ButterKnife.findById(endBussView, R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endBussDialog.dismiss();
            }
        });

        ButterKnife.findById(endBussView, R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount is rejected with an error on the field. Otherwise the visible
                // panel decides whether the single order (doEndBuss) or the current line order
                // (doEndBussCity) is ended. If neither panel is visible, nothing happens.
                if (editText.getEditableText().length() == 0) {
                    editText.setError("请输入金额");
                } else if (viewOrder.getVisibility() == View.VISIBLE) {
                    doEndBuss(editText.getText().toString().trim());
                } else if (viewOrderList.getVisibility() == View.VISIBLE) {
                    // The text for the later payment publish is userId|businessNo|lon|lat|amount.
                    // It is kept in the content field because sbInfo sends it only after payment
                    // succeeds.
                    StringBuilder sb = new StringBuilder(Hawk.get("KEY_USER_ID", "0"));
                    sb.append("|");
                    sb.append(currentCityOrder.getBusinessNo());
                    sb.append("|");
                    String lon = Hawk.get("KEY_LAST_LON", "0.000000");
                    String lat = Hawk.get("KEY_LAST_LAT", "0.000000");
                    sb.append(lon);
                    sb.append("|");
                    sb.append(lat);
                    sb.append("|");
                    sb.append(editText.getText().toString().trim());
                    content = sb.toString();
                    doEndBussCity(editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Handles the seven ids bound by the view binder. viewUp, viewDown, button1, button2 and
     * imageViewPhone all act on currentOrder.
     */
    @OnClick({R.id.viewUp, R.id.viewDown, R.id.button1, R.id.button2, R.id.imageViewPhone, R.id.textViewAdd, R.id.textViewFinish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewUp: {
                Bundle args = new Bundle();
                double _lat = Double.parseDouble(currentOrder.getFromLat());
                double _lon = Double.parseDouble(currentOrder.getFromLon());
                Double[]    _arr        = GpsUtils.WGS84ToGCJ02(_lon, _lat);
                NaviLatLng  _naviLatLng = new NaviLatLng(_arr[1], _arr[0]);
                args.putParcelable("latlng", _naviLatLng);
                args.putString("address", currentOrder.getFromAddress());
                args.putBoolean("from", true);
                UIHelper.showPsngerPosition(getActivity(), args);
            }
            break;
            case R.id.viewDown: {
                // The drop-off side passes only the address to a search-based navigation screen,
                // whereas the pick-up side passes converted coordinates.
                Bundle args = new Bundle();
                args.putString("address", currentOrder.getToAddress());
                UIHelper.showSearchNavi(getActivity(), args);
            }
            break;
            case R.id.button1:
                // State "2" offers starting the order and state "5" offers ending it; doStartBuss
                // sets "5" after a successful start. Any other state does nothing.
                String _state = currentOrder.getBusinessState();
                switch (_state) {
                    case "2":
                        showConfirmDialog("乘客已上车?", new SimpleDialog.OnSimpleClickListener() {
                            @Override
                            public void onClick(SimpleDialog simpleDialog) {
                                // The meter is started through MainActivity's binder when both are
                                // available, right after the start request has been sent.
                                doStartBuss();
                                simpleDialog.dismiss();
                                MainActivity ma = (MainActivity)getActivity();
                                if(null != ma){
                                    MyLogger.log("RunFragment.onClick--已找到主界面.");
                                    if(null != ma.myBinder()) {
                                        ma.myBinder().startAppMeter();
                                    }
                                }
                            }
                        });
                        break;
                    case "5":
                        showConfirmDialog("已到达目的地?", new SimpleDialog.OnSimpleClickListener() {
                            @Override
                            public void onClick(SimpleDialog simpleDialog) {
                                // The fare stays 0, which leaves the amount field empty, when the
                                // activity or binder is missing. Otherwise the stopped meter's
                                // TotalMoney is shown with one decimal, so 23.46 becomes "23.5".
                                float fTotalMoney = 0;
                                MainActivity ma = (MainActivity)getActivity();
                                if(null != ma){
                                    MyLogger.log("RunFragment.onClick--已找到主界面.");
                                    if(null != ma.myBinder()) {
                                        MeterCounter mc = ma.myBinder().stopAppMeter();
                                        // Refreshes the readouts one more time so they show the
                                        // final values after the meter stops.
                                        meterInfo();//显示数据字段
                                        fTotalMoney = mc.TotalMoney;
                                    }
                                }

                                // If the dialog is missing it is rebuilt around the same
                                // endBussView, so editText still belongs to the dialog being
                                // shown.
                                if (null == endBussDialog){
                                    endBussDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(endBussView).create();
                                }

                                if(fTotalMoney == 0){
                                    editText.setText("");
                                }
                                else{
                                    //保留一位小数
                                    String sFormat1 = "0.0";
                                    DecimalFormat nf = new DecimalFormat(sFormat1);
                                    editText.setText(nf.format(fTotalMoney));
                                }

                                // Places the cursor after the amount that was filled in.
                                editText.setSelection(editText.getEditableText().toString().length());
                                endBussDialog.show();
                                simpleDialog.dismiss();
                            }
                        });
                        break;
                }
                break;
            case R.id.button2:
                // Cancelling goes through the server. resetOrder runs only when the response code
                // is not 0.
                showConfirmDialog("确认取消?", new SimpleDialog.OnSimpleClickListener() {
                    @Override
                    public void onClick(SimpleDialog simpleDialog) {
                        doCancelBuss();
                        simpleDialog.dismiss();
                    }
                });
                break;
            case R.id.textViewAdd:
                UIHelper.showAddPsnger(getActivity());
                break;
            case R.id.imageViewPhone:
                AppUtils.openDialWithNumber(getActivity(), currentOrder.getUserPhone());
                break;
            case R.id.textViewFinish:

                // The trip can start only when every line order is in state "1" (on board) and can
                // end only when every one is in state "2". An empty list passes both checks.
                if (lineInfo.getLineState() == 0) {
                    for (OrderInfo info : orders) {
                        String _infoState = info.getBusinessState();
                        if (!"1".equals(_infoState)) {
                            showWarnDialog("有乘客未上车");
                            return;
                        }
                    }

                    showConfirmDialog("开始行程?", new SimpleDialog.OnSimpleClickListener() {
                        @Override
                        public void onClick(SimpleDialog simpleDialog) {
                            // The trip start is published on AW/A1 as userId|0|lineNo, for example
                            // "7|0|L3". completeTri publishes the end with 1 and the line number
                            // taken from AppContext.
                            StringBuilder sb = new StringBuilder(Hawk.get("KEY_USER_ID", "0"));
                            sb.append("|");
                            sb.append("0");
                            sb.append("|");
                            sb.append(lineInfo.getLineNo());
                            String content = sb.toString();
                            if (PushService.publishMessage("AW/A1", content)) {
                                // Line state 1 and the new button text are persisted only after a
                                // successful publish, so a failed publish leaves the trip not
                                // started.
                                lineInfo.setLineState(1);
                                textViewFinish.setText("结束行程");
                                Hawk.put("KEY_LINE_INFO", lineInfo);
                                BaiduTTS.speak("行程已开始");
                            } else {
                                toast("操作失败,请重试!");
                            }
                            simpleDialog.dismiss();
                        }
                    });

                } else if (1 == lineInfo.getLineState()) {
                    for (OrderInfo info : orders) {
                        String _infoState = info.getBusinessState();
                        if (!"2".equals(_infoState)) {
                            showWarnDialog("有乘客未下车");
                            return;
                        }
                    }

                    showConfirmDialog("结束行程?", new SimpleDialog.OnSimpleClickListener() {
                        @Override
                        public void onClick(SimpleDialog simpleDialog) {
                            completeTri(simpleDialog);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows the line chooser. Its confirm publishes the trip end and, if that succeeds, closes the
     * caller's dialog and clears all line state. The chooser itself is closed whether or not the
     * publish succeeded.
     */
    private void completeTri(final Dialog pDialog) {
        new ChooseLineDialog(mActivity).addConfirmClickListener(new ChooseLineDialog.OnSimpleClickListener() {
            @Override
            public void onClick(ChooseLineDialog simpleDialog) {
                StringBuilder sb = new StringBuilder(Hawk.get("KEY_USER_ID", "0"));
                sb.append("|");
                sb.append("1");
                sb.append("|");
                sb.append(AppContext.getInstance().getLineNo(true));
                String content = sb.toString();
                if (PushService.publishMessage("AW/A1", content)) {
                    pDialog.dismiss();
                    // Orders are cleared only once the end is published, and before the reset,
                    // so resetOrderList finds the list empty and removes the persisted line and
                    // order list.
                    orders.clear();
                    orderAdapter.clear();
                    resetOrderList();
                    BaiduTTS.speak("行程已结束");
                } else {
                    toast("操作失败,请重试!");
                }
                simpleDialog.dismiss();
            }
        }).show();
    }

    /**************************************事件处理***********************************/
    @Subscriber(tag = "TAG_CHECK_OUT")
    private void checkOut(boolean pB) {
        // Resets the line panel. The persisted line and orders are removed only if orders is
        // already empty.
        resetOrderList();
    }

    @Subscriber(tag = "TAG_RENT_SUCCESS")
    private void rentSuccess(boolean pB) {
        // Reloads lineInfo from Hawk and shows its name, so a stored line is required at this
        // point. The order count display starts at zero, and when pB is false the stored orders
        // are loaded as well.
        textViewAdd.setEnabled(true);
        lineInfo = Hawk.get("KEY_LINE_INFO", null);
        textViewLine.setText(lineInfo.getLineName());
        textViewTotal.setText("0人");
        // The button text follows the stored line state, where 0 means the trip has not started.
        textViewFinish.setText(lineInfo.getLineState() == 0 ? "开始行程" : "结束行程");
        viewWait2.setVisibility(View.GONE);
        radioGroup.check(radioBtn2.getId());

        if (!pB) {
            showRentOrder(true);
        }
    }

    @Subscriber(tag = "TAG_PAY_SUCCESS")
    private void sbInfo(boolean pB) {
        if (state == 1) {
            // An order without a business number is marked finished locally only. Otherwise the
            // content built by the confirm button is published on AX/A1, and the order is finished
            // only if that publish succeeds.
            if (TextUtils.isEmpty(currentCityOrder.getBusinessNo())) {
                currentCityOrder.setBusinessState("2");
                orderAdapter.notifyDataSetChanged();
                Hawk.put("KEY_ORDER_INFOS", orders);
                endBussDialog.dismiss();
            } else {
                if (PushService.publishMessage("AX/A1", content)) {
                    currentCityOrder.setBusinessState("2");
                    orderAdapter.notifyDataSetChanged();
                    Hawk.put("KEY_ORDER_INFOS", orders);
                    endBussDialog.dismiss();
                } else {
                    toast("操作失败,请重试!");
                }
            }

            // The end-of-trip prompt appears only when no order is still in state "1". This check
            // runs even when the publish above failed.
            for (OrderInfo info : orders) {
                String _state = info.getBusinessState();
                if ("1".equals(_state)) {
                    return;
                }
            }
            showConfirmDialog("乘客已全部送达,是否结束行程?", new SimpleDialog.OnSimpleClickListener() {
                @Override
                public void onClick(SimpleDialog simpleDialog) {
                    // orders is emptied before completeTri, so the resetOrderList it calls also
                    // removes the persisted line and orders.
                    orders.clear();
                    orderAdapter.clear();
                    completeTri(simpleDialog);
                }
            });
        }
    }

    /**
     * 刷新接单信息
     */
    @Subscriber(tag = "TAG_SHOW_RENT_ORDER")
    private void showRentOrder(boolean pB) {
        // Replaces the in-memory list with the copy in Hawk, which defaults to empty, and sums the
        // people strings; "2" and "3" give "5人". Any charter order disables adding passengers, and
        // a non-numeric people value throws.
        List<OrderInfo>         _infos  = Hawk.get("KEY_ORDER_INFOS", new ArrayList<OrderInfo>());
        int i = 0;
        orders.clear();
        orders.addAll(_infos);
        orderAdapter.replaceAll(_infos);
        for (OrderInfo _info : _infos) {
            if (_info.getIsCharter()) {
                textViewAdd.setEnabled(false);
            }
            i += Integer.parseInt(_info.getPeople());
        }
        textViewTotal.setText(i + "人");
        // The summed count is saved on lineInfo and persisted, so a line must be loaded before
        // this event arrives.
        lineInfo.setPeople(i);
        Hawk.put("KEY_LINE_INFO", lineInfo);
        radioGroup.check(radioBtn2.getId());
    }

    @Subscriber(tag = "TAG_SHOW_ORDER")
    private void showOrder(OrderInfo pInfo) {
        // A business id of "-1" only refreshes the accepted-order counter. Any other order becomes
        // currentOrder and opens the single-order panel.
        if (!TextUtils.isEmpty(pInfo.getBusinessId()) && "-1".equals(pInfo.getBusinessId())) {
            String _keyOrderCount = MainActivity.keyOrderCount;
            textViewDate.setText(_keyOrderCount.split("_")[0]);
            textViewCount.setText("已接:" + String.valueOf(Hawk.get(_keyOrderCount, 0)) + "单");
        } else {
            currentOrder = pInfo;

            String _state = currentOrder.getBusinessState();
            // An order already in state "5" shows the end action and hides cancel, which matches
            // what doStartBuss sets after a start.
            if ("5".equals(_state)) {
                button1.setText("结束行程");
                button2.setVisibility(View.GONE);
            }
            textViewCallTime.setText(pInfo.getCallTime());
            textViewName.setText(pInfo.getUserName());
            textViewFromAddress.setText(pInfo.getFromAddress());
            textViewToAddress.setText(pInfo.getToAddress());

            String _keyOrderCount = MainActivity.keyOrderCount;
            textViewDate.setText(_keyOrderCount.split("_")[0]);
            textViewCount.setText("已接:" + String.valueOf(Hawk.get(_keyOrderCount, 0)) + "单");

            viewWait1.setVisibility(View.GONE);
            radioGroup.check(radioBtn3.getId());
        }
    }

    @Subscriber(tag = "TAG_HIDE_ORDER")
    private void hideOrder(boolean pB) {
        radioGroup.check(radioBtn1.getId());
    }

    @Subscriber(tag = "TAG_NEW_MESSAGE")
    private void showMessage(String pMessage) {
        // A message containing "取消" also announces a cancellation and resets the single order. It
        // is then handled like any other message below.
        if (pMessage.contains("取消"))//有订单被取消
        {
            BaiduTTS.speak("您有订单被取消,请查看!");
            resetOrder();
        }
        // Text without "#" is spoken and shown up to its first "|", so "A|B" gives "A". Text with
        // "#" is split into title and content, so "T#C" gives "T" and "C". That message is saved
        // with today's date, the time and seconds since the epoch, and added at the top of the
        // list.
        if (!pMessage.contains("#")) {
            String _msg = pMessage.split("\\|")[0];
            BaiduTTS.speak(_msg);
            showWarnDialog(_msg);
        } else {
            String[] _arr     = pMessage.split("#");
            String   _title   = _arr[0];
            String   _content = _arr[1];

            String _date = DateUtils.getNow("MM-dd");
            String _time = DateUtils.getNow("MM-dd HH:mm");
            int    _utc  = (int) (System.currentTimeMillis() / 1000);
            MessageInfo _messageInfo = new MessageInfo(driverId, _title, _content, _date, _time, _utc);
            _messageInfo.save();
            msgAdapter.add(0, _messageInfo);
            listView.smoothScrollToPosition(0);
        }
    }

    /**************************************网络请求***********************************/
    private void doStartBuss() {
        // A response code of 0 is treated as failure and shows the server message. Any other code
        // marks the order "5", switches the buttons and persists the order under KEY_ORDER_INFO.
        // The waiting dialog opens in onBefore and closes in onAfter.
        ApiHttpClient.startBuss(this, currentOrder.getBusinessNo(), new JsonCallback<String>(String.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                showWarnDialog("网络异常,请重试!");
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int code = response.getCode();
                if (code == 0) {
                    showWarnDialog(response.getMessage());
                } else {
                    button1.setText("结束行程");
                    button2.setVisibility(View.GONE);
                    currentOrder.setBusinessState("5");
                    Hawk.put("KEY_ORDER_INFO", currentOrder);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideWaitingDialog();
            }

        });
    }

    private void doCancelBuss() {
        // Follows the same code rule as doStartBuss. On success the single-order panel and the
        // persisted order are reset.
        ApiHttpClient.cancelBuss(this, driverId, currentOrder.getBusinessNo(), new JsonCallback<String>(String.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                showWarnDialog("网络异常,请重试!");
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int code = response.getCode();
                if (code == 0) {
                    showWarnDialog(response.getMessage());
                } else {
                    resetOrder();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideWaitingDialog();
            }

        });

    }

    private void doEndBuss(final String bussPrice) {
        // On success this closes the amount dialog and opens payment with the order id, the
        // entered price and the pick-up address. It then resets the single order.
        ApiHttpClient.endBuss(this, currentOrder.getBusinessNo(), bussPrice, new JsonCallback<String>(String.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                showWarnDialog("网络异常,请重试!");
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int code = response.getCode();
                if (code == 0) {
                    showWarnDialog(response.getMessage());
                } else {
                    endBussDialog.dismiss();
                    Bundle args = new Bundle();
                    args.putString("orderId", currentOrder.getBusinessNo());
                    args.putString("price", bussPrice);
                    args.putString("address", currentOrder.getFromAddress());
                    UIHelper.showPay(getActivity(), args);
                    AppContext.playTTS("行程已结束");
                    resetOrder();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideWaitingDialog();
            }

        });
    }

    private void doEndBussCity(final String bussPrice) {
        // Unlike doEndBuss, a successful response opens payment but leaves the order and the panel
        // unchanged. The line order is marked finished only in sbInfo.
        ApiHttpClient.endBuss(this, currentCityOrder.getBusinessNo(), bussPrice, new JsonCallback<String>(String.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                showWarnDialog("网络异常,请重试!");
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int code = response.getCode();
                if (code == 0) {
                    showWarnDialog(response.getMessage());
                } else {
                    endBussDialog.dismiss();
                    Bundle args = new Bundle();
                    args.putString("orderId", currentCityOrder.getBusinessNo());
                    args.putString("price", bussPrice);
                    args.putString("address", currentCityOrder.getFromAddress());
                    UIHelper.showPay(getActivity(), args);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideWaitingDialog();
            }

        });
    }


    private void resetOrder() {
        // Returns to the message panel, restores the start and cancel buttons and removes the
        // persisted single order.
        radioGroup.check(radioBtn1.getId());
        currentOrder = null;
        viewWait1.setVisibility(View.VISIBLE);
        button1.setText("开始行程");
        button2.setVisibility(View.VISIBLE);
        Hawk.remove("KEY_ORDER_INFO");
    }

    private void resetOrderList() {
        radioGroup.check(radioBtn1.getId());
        // The line and the current line order are always cleared in memory. A non-empty orders
        // list keeps the persisted copies so they can be reloaded later.
        currentCityOrder = null;
        viewWait2.setVisibility(View.VISIBLE);
        lineInfo = null;
        textViewAdd.setEnabled(true);
        if (orders.size() == 0) {
            Hawk.remove("KEY_LINE_INFO", "KEY_ORDER_INFOS");
        }
    }
    /**************************************网络请求***********************************/

    private void meterInfo() {
        // Does nothing unless the activity, its binder and a counter are all available. Money gets
        // one decimal and miles get two, so 3.456 shows "3.46". Waiting seconds are rounded to
        // whole minutes, so 89 gives 1 and 90 gives 2.
        MainActivity ma = (MainActivity)getActivity();
        if(null != ma){
            if(null != ma.myBinder()) {
                MeterCounter mc = ma.myBinder().getCounter();
                if(null != mc) {
                    //金额保留一位小数,里程保留两位小数
                    String sFormat1 = "0.0";
                    DecimalFormat nf = new DecimalFormat(sFormat1);

                    String sFormat2 = "0.00";
                    DecimalFormat nf2 = new DecimalFormat(sFormat2);

                    tvTotalMoney.setText(nf.format(mc.TotalMoney) + " 元");
                    tvTotalMile.setText(nf2.format(mc.RealMiles) + " 公里");
                    tvWaitTimes.setText(String.valueOf(Math.round(mc.WaitSeconds / 60F)) + " 分钟");
                }
            }
        }
    }

    /****************************************************************************************************/
    private MyHandler _myHandler = null;
    /**
     * 每秒刷新一次仪表显示
     */
    public class MyHandler extends Handler {
        /**
         * The only message id handled; any other id is ignored.
         */
        public static final int MSG_UPDATEDATETIME = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATEDATETIME:
                    meterInfo();//显示数据字段
                    // The next tick is scheduled after meterInfo returns, so each interval is one
                    // second plus the time the refresh takes.
                    sendEmptyMessageDelayed(MSG_UPDATEDATETIME, 1000L);
                    break;

                default:
                    break;
            }
        }
    };
    /****************************************************************************************************/
}
