/*
 * Main screen of the driver app. It switches the driver between off duty (state 0) and listening
 * for orders (state 1), shows incoming order and rent dialogs, and records each location fix. A
 * duty change goes out through check(status, reason, bussNo) as a push message. The
 * inToOut/outToIn flags then wait for a TAG_CHECK_SUC, TAG_ASK_CHECK, TAG_CAN_NOT_CHECK or
 * TAG_FORCE_CHECK_OUT event, with checkRunnable as a 10-second timeout. The state is mirrored in
 * Hawk under "key_state", which changeWorkState reads back. onCreate starts and binds
 * ServiceMeter, and init registers for EventBus events and starts location and PushService;
 * onDestroy undoes both.
 */
package cn.mivano.intercity.driver;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.app.AppConfig;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.service.LocationService;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.intercity.driver.service.ServiceMeter;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.intercity.driver.ui.dialog.BankDialog;
import cn.mivano.intercity.driver.ui.dialog.ChooseLineDialog;
import cn.mivano.intercity.driver.ui.dialog.NewOrderDialog;
import cn.mivano.intercity.driver.ui.dialog.NewRentOrderDialog;
import cn.mivano.intercity.driver.ui.dialog.RentDialog;
import cn.mivano.intercity.driver.ui.fragment.RunFragment;
import cn.mivano.intercity.driver.ui.tab.MainTab;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.adapter.pager.NoDestroyItemFragmentPagerAdapter;
import cn.mivano.library.base.BaseActivity;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.DeviceUtils;
import cn.mivano.library.utils.GpsUtils;
import cn.mivano.library.utils.L;
import cn.mivano.library.view.AutoBgButton;
import cn.mivano.library.view.SimpleDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity implements AMapLocationListener {


	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.checkBoxRest)
	CheckBox checkBoxRest;
	@BindView(R.id.checkBoxWork)
	CheckBox checkBoxWork;
	@BindView(R.id.buttonNotWork)
	AutoBgButton buttonNotWork;
	@BindView(R.id.viewNetWork)
	View viewNetWork;

	private static final String _className = "MainActivity";

	/**
	 * Static, so it outlives the activity; onDestroy removes this activity's two runnables from
	 * it.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * Hawk key for today's accepted-order count: the month-day, an underscore, then the user id,
	 * so user 42 gets "<MM-dd>_42". It is rebuilt in init and on every accepted order.
	 */
	public static String keyOrderCount = "00-00";

	private ServiceMeter.MyBinder _binder;

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	private UserInfo mUserInfo = Hawk.get("KEY_USER_INFO");
	/**
	 * 0 means off duty and 1 means listening for orders. It is copied into Hawk "key_state"
	 * whenever it settles.
	 */
	private int mWorkState = 0;

	private NoDestroyItemFragmentPagerAdapter mAdapter;
	private RunFragment runFragment;
	private NotificationManager manager;
	/**
	 * Set by check while a go-off-duty request awaits its reply (outToIn does the same for going
	 * on duty). Both are cleared by the reply, the timeout or a failed publish.
	 */
	private boolean inToOut;
	private boolean outToIn;
	private NewOrderDialog orderDialog;
	private RentDialog rentDialog;
	private OrderInfo currentOrder;
	private BankDialog bankDialog;
	private NewRentOrderDialog rentOrderDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		EventBus.getDefault().register(this);

		// The stored state is reset to off duty on every init.
		Hawk.put("key_state", mWorkState);

		AppConfig.payUrl = mUserInfo.getPayUrl();
		keyOrderCount = DateUtils.getNow("MM-dd") + "_" + Hawk.get("KEY_USER_ID", "0");
		// Yesterday's count key is deleted, so at most the current day's counter lingers from
		// previous runs.
		String _yestoday = DateUtils.getYestoday("MM-dd") + "_" + Hawk.get("KEY_USER_ID", "0");
		Hawk.remove(_yestoday);
		mAdapter = new NoDestroyItemFragmentPagerAdapter(this, getSupportFragmentManager(), MainTab.values());
		viewPager.setAdapter(mAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Page 1 is selected and its fragment is cast to RunFragment, so MainTab entry 1 must
		// produce a RunFragment.
		viewPager.setCurrentItem(1);
		runFragment = (RunFragment) mAdapter.getItem(1);
		checkBoxWork.setOnCheckedChangeListener(checkedChangeListener);
		checkBoxRest.setOnCheckedChangeListener(checkedChangeListener);

		initLocation();
		startServices();
		initBank();
	}

	private void initBank() {
		// The prompt appears only when the user has no account id. One listener opens the
		// card-binding screen and the other shows a BankDialog.
		if (TextUtils.isEmpty(mUserInfo.getAccountid())) {
			showCustomConfirmDialog("是否绑定银行卡", "跳过", "是", new SimpleDialog.OnSimpleClickListener() {
						@Override
						public void onClick(SimpleDialog simpleDialog) {
							UIHelper.showBindingCardNo(mActivity);
							simpleDialog.dismiss();
						}
					},
					new SimpleDialog.OnSimpleClickListener() {
						@Override
						public void onClick(SimpleDialog simpleDialog) {
							bankDialog = new BankDialog(mActivity);
							bankDialog.show();
							simpleDialog.dismiss();
						}
					});
		}
	}

	public ServiceMeter.MyBinder myBinder() {
		return _binder;
	}

	/**
	 * The rest box sets PushService.rest and relabels both boxes. The work box acts only when
	 * checked: user state "4" is refused and the box unchecked. In city mode with no stored
	 * "KEY_ORDER_INFOS", a line must be confirmed in ChooseLineDialog first; otherwise check(2, 0,
	 * "0") is sent directly. Unchecking the work box does nothing here.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == checkBoxRest) {
				PushService.rest = isChecked;
				checkBoxRest.setText(isChecked ? "恢复听单" : "免打扰");
				checkBoxWork.setText(isChecked ? "免打扰" : "听单中");
			}
			else if (buttonView == checkBoxWork && isChecked) {
				if ("4".equals(mUserInfo.getUserState())) {
					showWarnDialog("您的账号已被列入黑名单,无法出车!");
					checkBoxWork.setChecked(false);
				}
				else if (AppContext.getInstance().isCity() && Hawk.get("KEY_ORDER_INFOS") == null) {
					// Any line count other than 2 is treated as failed line info, and the box is
					// reset.
					if (2 == AppContext.getInstance().getLineLength()) {
						ChooseLineDialog chooseLineDialog = new ChooseLineDialog(mActivity);
						chooseLineDialog.addConfirmClickListener(new ChooseLineDialog.OnSimpleClickListener() {
							@Override
							public void onClick(ChooseLineDialog simpleDialog) {
								check(2, 0, "0");
								simpleDialog.dismiss();
							}
						}).show();
					}
					else {
						showWarnDialog("线路信息获取失败,请重新登录.");
						checkBoxWork.setChecked(false);
					}
				}
				else {
					check(2, 0, "0");
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, PushService shows notifications; onResume turns this off and cancels
		// notification id 0.
		PushService.showNotification = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushService.showNotification = false;
		manager.cancel(0);
		// The GPS prompt repeats on every resume while GPS stays off.
		if (!DeviceUtils.isGPSOpen(this)) {
			showConfirmDialog("未开启GPS,立即前往?", new SimpleDialog.OnSimpleClickListener() {
				@Override
				public void onClick(SimpleDialog simpleDialog) {
					DeviceUtils.openGPS(mActivity);
					toast("请选择高精度模式");
					simpleDialog.dismiss();
				}
			});

		}
	}

	@Override
	protected void onDestroy() {

		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Pending grab and check timeouts are cancelled before the activity goes away.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(checkRunnable);
		EventBus.getDefault().unregister(this);
		stopServices();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A stored current order blocks exit outright. While on duty, confirming sends an off-duty
		// request and the activity stays open. Only when off duty does confirming fall through to
		// the normal back behaviour.
		if (Hawk.get("KEY_ORDER_INFO") != null) {
			BaiduTTS.speak("请完成当前订单后退出");
		}
		else if (mWorkState == 1) {
			showConfirmDialog("收车后才可退出,立即收车?", new SimpleDialog.OnSimpleClickListener() {
				@Override
				public void onClick(SimpleDialog simpleDialog) {
					simpleDialog.dismiss();
					check(1, 0, "0");
				}
			});
		}
		else {
			showConfirmDialog("确认退出?", new SimpleDialog.OnSimpleClickListener() {
				@Override
				public void onClick(SimpleDialog simpleDialog) {
					simpleDialog.dismiss();
					// The qualified super reaches BaseActivity's onBackPressed from inside the
					// anonymous listener, bypassing this override.
					MainActivity.super.onBackPressed();
				}
			});
		}
	}

	@Subscriber(tag = "CONNECT_STATE")
	private void netWorkChanged(boolean b) {
		// true means connected, which hides the offline banner.
		viewNetWork.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	@Subscriber(tag = "TAG_FORCE_CHECK_OUT")
	private void forceCheckOut(boolean b) {
		// The server forces the driver off duty. The UI and state are reset whatever request is
		// pending, both flags are cleared, and TAG_CHECK_OUT is posted just as a normal off-duty
		// reply would.
		mHandler.removeCallbacks(checkRunnable);
		hideWaitingDialog();
		checkBoxWork.setText("出车");
		checkBoxWork.setChecked(false);
		checkBoxWork.setEnabled(true);
		checkBoxRest.setVisibility(View.GONE);
		buttonNotWork.setVisibility(View.GONE);
		LocationService.actionStop();
		mWorkState = 0;
		inToOut = false;
		outToIn = false;
		Hawk.put("key_state", mWorkState);
		EventBus.getDefault().post(true, "TAG_CHECK_OUT");
		toast("强制下班");
	}

	@Subscriber(tag = "TAG_ASK_CHECK")
	private void confirmCheck(boolean b) {
		// The pending request is dropped and the work box reset before asking. Confirming resends
		// with status 0, which also marks going on duty.
		mHandler.removeCallbacks(checkRunnable);
		hideWaitingDialog();
		checkBoxWork.setChecked(false);
		checkBoxWork.setEnabled(true);
		showConfirmDialog("此车已有账号出车,继续出车将导致已出车账号收车,确认出车?", new SimpleDialog.OnSimpleClickListener() {
			@Override
			public void onClick(SimpleDialog simpleDialog) {
				simpleDialog.dismiss();
				check(0, 0, "0");
			}
		});
	}

	@Subscriber(tag = "TAG_CAN_NOT_CHECK")
	private void canNotCheck(boolean b) {
		mHandler.removeCallbacks(checkRunnable);
		hideWaitingDialog();
		checkBoxWork.setChecked(false);
		checkBoxWork.setEnabled(true);
		showWarnDialog("此车已有账号出车，无法出车!");
	}

	@Subscriber(tag = "TAG_CHECK_SUC")
	private void check(boolean b) {
		// Replies arriving with no pending request are ignored. If both flags were set, the
		// off-duty branch wins and both are cleared.
		if (inToOut || outToIn) {
			mHandler.removeCallbacks(checkRunnable);
			hideWaitingDialog();
			if (inToOut) {
				AppContext.playTTS("收车");
				checkBoxWork.setText("出车");
				checkBoxWork.setChecked(false);
				checkBoxWork.setEnabled(true);
				checkBoxRest.setVisibility(View.GONE);
				buttonNotWork.setVisibility(View.GONE);
				LocationService.actionStop();
				mWorkState = 0;
				EventBus.getDefault().post(true, "TAG_CHECK_OUT");
			}
			else if (outToIn) {
				AppContext.playTTS("听单中");
				checkBoxWork.setText("听单中");
				checkBoxWork.setEnabled(false);
				checkBoxRest.setVisibility(View.VISIBLE);
				buttonNotWork.setVisibility(View.VISIBLE);
				LocationService.actionStart(this);
				mWorkState = 1;
				// An unfinished single order is shown again through TAG_SHOW_ORDER.
				OrderInfo orderInfo = Hawk.get("KEY_ORDER_INFO", null);
				if (orderInfo != null) {
					AppContext.playTTS("您有未完成的订单");
					EventBus.getDefault().post(orderInfo, "TAG_SHOW_ORDER");
				}

				// With stored rent orders, the city name becomes the "from" of the first line
				// whose number differs from the stored KEY_LINE_INFO. For example, with lines A
				// and B and A stored, B's origin is used. Without them, the stored line is
				// removed.
				if (Hawk.get("KEY_ORDER_INFOS") != null) {
					AppContext.playTTS("您有未完成的订单");
					LineInfo _lineInfo = Hawk.get("KEY_LINE_INFO");
					List<LineInfo> mLineInfos = AppContext.getInstance().getLineInfos();
					for (LineInfo _info : mLineInfos) {
						if (!_info.getLineNo().equals(_lineInfo.getLineNo())) {
							AppContext.getInstance().setCityName(_info.getFrom());
							break;
						}
					}
					EventBus.getDefault().post(false, "TAG_RENT_SUCCESS");
				}
				else {
					Hawk.remove("KEY_LINE_INFO");
				}
			}
			inToOut = false;
			outToIn = false;
			Hawk.put("key_state", mWorkState);
		}
	}

	@Subscriber(tag = "TAG_ANSWER")
	private void answer(String pInfo) {
		// The payload is "userId|info".
		PushService.publishMessage(PushService.MQTT_SEND_RESPONSE, Hawk.get("KEY_USER_ID", "0") + "|" + pInfo);
	}

	@Subscriber(tag = "TAG_RENT")
	private void newRent(LineInfo pInfo) {
		// The old dialog is dismissed first, so the check below lets a new dialog carrying the
		// latest data take its place.
		if (rentDialog != null) {
			rentDialog.dismiss();
		}
		if (rentDialog == null || !rentDialog.isShowing()) {
			rentDialog = new RentDialog(this, pInfo);
			rentDialog.show();
		}
	}

	@Subscriber(tag = "TAG_NEW_RENT_ORDER")
	private void newRentOrder(List<OrderInfo> pOrderInfos) {
		if (rentOrderDialog != null) {
			rentOrderDialog.dismiss();
		}

		if (rentOrderDialog == null || !rentOrderDialog.isShowing()) {
			rentOrderDialog = new NewRentOrderDialog(this, pOrderInfos);
			rentOrderDialog.show();
		}
	}

	@Subscriber(tag = "TAG_NEW_ORDER")
	private void newOrder(OrderInfo pInfo) {
		if (orderDialog != null) {
			orderDialog.dismiss();
		}
		if (orderDialog == null || !orderDialog.isShowing()) {
			orderDialog = new NewOrderDialog(this, pInfo);
			orderDialog.show();
		}
	}

	@Subscriber(tag = "TAG_WAIT_ORDER")
	private void waitOrder(boolean b) {
		showWaitingDialog("正在抢单...");
		// If TAG_GET_ORDER_SUCCESS does not arrive within 10 s, mRunnable announces the timeout
		// and hides the waiting dialog.
		mHandler.postDelayed(mRunnable, 10000);
	}

	@Subscriber(tag = "TAG_GET_ORDER_SUCCESS")
	private void currentOrder(OrderInfo pInfo) {
		hideWaitingDialog();
		mHandler.removeCallbacks(mRunnable);
		currentOrder = pInfo;
		String content = Hawk.get("KEY_USER_ID", "0") + "|" + pInfo.getBusinessId();
		// A successful publish of "userId|businessId" counts as taking the order. It raises
		// today's count (3 becomes 4) and stores the order as KEY_ORDER_INFO. The key is
		// recomputed so it follows a date change since init.
		if (PushService.publishMessage(PushService.MQTT_SEND_ORDER, content)) {
			AppContext.playTTS("接单成功");
			keyOrderCount = DateUtils.getNow("MM-dd") + "_" + Hawk.get("KEY_USER_ID", "0");
			int _count = Hawk.get(keyOrderCount, 0);
			Hawk.put(keyOrderCount, ++_count);
			Hawk.put("KEY_ORDER_INFO", pInfo);
			EventBus.getDefault().post(pInfo, "TAG_SHOW_ORDER");
		}
		else {
			toast("接单失败");
			BaiduTTS.speak("已被其他司机抢单");
		}
	}

	@Subscriber(tag = "TAG_AUTO_CHECK")
	private void autoCheck(String bussNo) {
		// Sends an off-duty request with reason 2 and the given business number, then announces
		// it; autoOrderCheck below does the same with reason 1.
		check(1, 2, bussNo);
		String _msg = "由于您长时间未响应招车,已自动收车!";
		BaiduTTS.speak(_msg);
		showWarnDialog(_msg);
	}

	@Subscriber(tag = "TAG_ORDER_AUTO_CHECK")
	private void autoOrderCheck(String bussNo) {
		check(1, 1, bussNo);
		String _msg = "由于您长时间未响应排队,已自动收车!";
		BaiduTTS.speak(_msg);
		showWarnDialog(_msg);
	}

	@OnClick(R.id.buttonNotWork)
	public void onClick() {
		changeWorkState();
	}

	private void changeWorkState() {
		// The stored state is used, not the field; values other than 0 and 1 do nothing.
		mWorkState = Hawk.get("key_state", 0);
		switch (mWorkState) {
			case 0:
				check(2, 0, "0");
				break;
			case 1:
				// An unfinished order blocks going off duty.
				if (Hawk.get("KEY_ORDER_INFO") != null) {
					BaiduTTS.speak("请完成当前订单后收车");
					break;
				}
				showConfirmDialog("确认收车?", new SimpleDialog.OnSimpleClickListener() {
					@Override
					public void onClick(SimpleDialog simpleDialog) {
						simpleDialog.dismiss();
						check(1, 0, "0");
					}
				});
				break;
		}
	}

	/**
	 * Status 0 or 2 marks going on duty and 1 marks going off. Any other status sets neither flag,
	 * so its reply would be ignored. The message is "userId|status|lineNo|reason|bussNo", for
	 * example "42|2|<line>|0|0". A successful publish waits up to 10 s for a reply. A failed one
	 * unchecks the work box if going on duty and clears both flags at once.
	 */
	public void check(int status, int reason, String bussNo) {
		if (status == 0 || status == 2) {
			outToIn = true;
		}
		else if (status == 1) inToOut = true;
		if (PushService.publishMessage(PushService.MQTT_SEND_CHECK, Hawk.get("KEY_USER_ID", "0") + "|" + status + "|" + AppContext.getInstance().getLineNo(false) + "|" + reason + "|" + bussNo)) {
			showWaitingDialog();
			mHandler.postDelayed(checkRunnable, 10000);
		}
		else {
			if (outToIn) checkBoxWork.setChecked(false);
			inToOut = false;
			outToIn = false;
			showWarnDialog("服务异常,等待重连...");
		}
	}

	/**
	 * The grab timeout only announces and hides the waiting dialog; it leaves state untouched.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			BaiduTTS.speak("抢单超时");
			hideWaitingDialog();
		}
	};

	/**
	 * The check timeout undoes a pending request the same way a failed publish does.
	 */
	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			if (outToIn) checkBoxWork.setChecked(false);
			inToOut = false;
			outToIn = false;
			hideWaitingDialog();
			showWarnDialog("响应超时,请重试!");
		}
	};

	private void startServices() {
		PushService.actionStart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The service is both started and bound, so it keeps running after stopServices
			// unbinds it; binding delivers _binder through conn.
			Intent i = new Intent(this, ServiceMeter.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(i);
			MyLogger.log(_className + ".handleMessage--准备启动计价服务...");
			bindService(i, conn, BIND_AUTO_CREATE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// _binder stays null until this callback runs and again after a disconnect, so callers
			// of myBinder must expect null.
			_binder = ((ServiceMeter.MyBinder) service);
			if (_binder != null) {
				MyLogger.log(_className + ".ServiceConnection.onServiceConnected(ComponentName name, IBinder service)");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (_binder != null) {
				_binder = null;
			}
			MyLogger.log(_className + ".ServiceConnection.onServiceDisconnected(ComponentName name)");
		}
	};

	private void stopServices() {
		PushService.actionStop(this);
		if (null != conn) {
			unbindService(conn);
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		// Fixes arrive repeatedly, every 20 s, in high-accuracy mode with addresses and mock
		// locations refused; each one reaches onLocationChanged.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(false);
		if (locationOption.isOnceLocationLatest()) {
			locationOption.setOnceLocationLatest(true);
		}
		//设置是否强制刷新WIFI
		locationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		locationOption.setMockEnable(false);
		//定位间隔,单位是毫秒
		locationOption.setInterval(20 * 1000);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation pAMapLocation) {
		// Only error code 0 updates the stored fix. Coordinates are converted from GCJ-02 to
		// WGS-84, with index 0 the longitude and 1 the latitude. They are saved with six decimals
		// and speed with one, so 12.34 is stored as "12.3".
		if (pAMapLocation != null && pAMapLocation.getErrorCode() == 0) {
			AppContext.getInstance().setCityCode(pAMapLocation.getCityCode());
			// Outside city mode the city name follows the location; in city mode it is left to the
			// line information.
			if (!AppContext.getInstance().isCity()) {
				AppContext.getInstance().setCityName(pAMapLocation.getCity());
			}
			Double[] _lonLat = GpsUtils.GCJ02ToWGS84(pAMapLocation.getLongitude(), pAMapLocation.getLatitude());
			DecimalFormat dflatlon = new DecimalFormat("0.000000");
			DecimalFormat dfspeed = new DecimalFormat("0.0");
			Hawk.put("KEY_LAST_LON", dflatlon.format(_lonLat[0]));
			Hawk.put("KEY_LAST_LAT", dflatlon.format(_lonLat[1]));
			Hawk.put("KEY_LAST_ADDRESS", pAMapLocation.getDistrict() + pAMapLocation.getStreet() + pAMapLocation.getStreetNum());
			Hawk.put("KEY_LAST_CITY", pAMapLocation.getCity());
			Hawk.put("KEY_LAST_DISTRICT", pAMapLocation.getDistrict());
			Hawk.put("KEY_LAST_TIME", DateUtils.getDateStr(System.currentTimeMillis(), null));
			Hawk.put("KEY_LAST_SPEED", dfspeed.format(pAMapLocation.getSpeed()));
		}
		else if (pAMapLocation != null) {
			// Failed fixes are only logged, and the last stored fix stays in place.
			String errText = "定位失败," + pAMapLocation.getErrorCode() + ": " + pAMapLocation.getErrorInfo();
			L.e("AmapErr", errText);
		}
	}
}
