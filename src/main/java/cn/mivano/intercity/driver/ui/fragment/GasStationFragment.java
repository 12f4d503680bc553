/*
 * Shows gas stations on an AMap map and in a list that can be toggled on and off, and lets the
 * driver navigate to a station, call it or book refuelling. initView runs initGasView first, which
 * builds the list adapter, the booking dialog and the button listeners. It then runs initAmapView,
 * which sets up the map and its location layer and calls fetchData. fetchData's response fills
 * points, the adapter and one marker per station, and records each marker in map. Tapping a
 * marker, a popup button or a list-row button sets the shared selectedInfo, which the popup,
 * navigation, dialing and the booking dialog's confirm call all read. Location fixes arrive once
 * the map calls activate, and set driverLatlng, which navigation needs.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.GasStationInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.intercity.driver.ui.activity.AmapNaviActivity;
import cn.mivano.library.adapter.list.BaseAdapterHelper;
import cn.mivano.library.adapter.list.CommonAdapter;
import cn.mivano.library.adapter.list.EnhancedQuickAdapter;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.utils.AppUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Acts as the map's LocationSource, so the location layer is fed from this fragment's own
 * AMapLocationClient, whose fixes come back through AMapLocationListener.
 */
public class GasStationFragment extends BaseFragment implements LocationSource,
        AMapLocationListener {

    @BindView(R.id.mapView)
    MapView mapView;//地图

    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.buttonLocation)
    Button buttonLocation;
    /**
     * Views of the marker popup; they are assigned the first time initPopupWindow runs.
     */
    private TextView txtName, txtPrice, txtSale, txtAddress, txtDistance, txtNav, txtCall, txtAdd;
    private PopupWindow mPopupWindow;
    private View cv;
    private AMap aMap;
    /**
     * Marker whose icon is switched to the selected image while its popup is open, and restored
     * when the popup is dismissed.
     */
    private Marker selectedMarker;
    /**
     * Station the popup, navigation, dialing and booking confirm act on; it is set by marker taps,
     * list-row clicks and list-row binding.
     */
    private GasStationInfo selectedInfo;
    private List<GasStationInfo> points = new ArrayList<>();
    /**
     * Maps each marker added in fetchData to its station, so a marker tap can find the station's
     * data.
     */
    private Map<Marker, GasStationInfo> map = new HashMap<>();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private OnLocationChangedListener changedListener;
    /**
     * Stays null until the first successful fix, and until then navigation only speaks a wait
     * message.
     */
    private NaviLatLng driverLatlng;
    /**
     * Read once when the fragment is built; null if no user info is stored under that key.
     */
    private UserInfo mUserInfo = Hawk.get("KEY_USER_INFO", null);
    private CommonAdapter adapter;
    //添加加气dialog
    private Dialog gasDialog;
    private View gasView;
    private TextView tvName;
    private EditText etPlate;
    private AMapLocation userLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gas_station;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // The MapView needs onCreate before getMap is used; passing null restores no saved map
        // state.
        mapView.onCreate(null);

        aMap = mapView.getMap();

        // The right-hand action opens the refuelling record list.
        setRightActionText("加气记录");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UIHelper.showGasList(getActivity());
            }
        });

        // initGasView creates the adapter and dialog that fetchData's response and the popup
        // buttons rely on.
        initGasView();
        initAmapView();
    }

    /**
     * 初始化高德地图
     */
    private void initAmapView() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Hue 240 gives a blue default pin for the driver's own position.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .defaultMarker(240.0F));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        // The built-in locate button is hidden; buttonLocation takes its place and appears only
        // after the map is dragged.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(true);

        // Enabling the layer after setLocationSource makes the map call activate, which starts the
        // location client.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(markerClickListener);

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only drag movements reveal the recenter button; taps do not.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    buttonLocation.setVisibility(View.VISIBLE);
            }
        });

        fetchData();
    }

    private void initGasView() {
        buttonLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonLocation.setVisibility(View.GONE);
                // Recenters at zoom 10 on the last good fix; before any fix it only hides the
                // button.
                if (userLocation != null)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 10.0F));
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox shows the station list when checked and hides it otherwise.
                listView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        checkBox.setChecked(false);
        gasView = View.inflate(getActivity(), R.layout.dialog_add_gas, null);
        // The dialog is not cancelable, so only the cancel button or a successful booking closes
        // it.
        gasDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(gasView).create();
        tvName = ButterKnife.findById(gasView, R.id.txtName);
        etPlate = ButterKnife.findById(gasView, R.id.etPlate);
        ButterKnife.findById(gasView, R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gasDialog.dismiss();
            }
        });
        ButterKnife.findById(gasView, R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Books with the station last stored in selectedInfo, the trimmed plate text and
                // the stored driver's id, name and phone.
                ApiHttpClient.driverAddGas(GasStationFragment.this, selectedInfo.getId(), etPlate.getText().toString().trim(), mUserInfo.getDriverId(),
                        mUserInfo.getName(), mUserInfo.getPhone(), new JsonCallback<String>(String.class) {
                            @Override
                            public void onError(Call call, Exception e) {
                                toast("预约失败");
                            }

                            @Override
                            public void onResponse(ResponseInfo<String> response) {
                                // A code of 0 means failure and the server's message is shown. Any
                                // other code counts as success and closes the dialog. On a network
                                // error the dialog stays open.
                                if (response.getCode() == 0) {
                                    toast(response.getMessage());
                                } else {
                                    toast("预约成功");
                                    gasDialog.dismiss();
                                }
                            }

                        });
            }
        });

        // The adapter is backed by points; fetchData replaces its contents through replaceAll.
        adapter = new EnhancedQuickAdapter<GasStationInfo>(getActivity(), R.layout.item_gas_station, points) {
            @Override
            protected void convert(BaseAdapterHelper helper, GasStationInfo item, boolean hasChanged) {

                // Binding a row leaves the shared selectedInfo alone: a rebind while the booking
                // dialog is open must not change the station being booked.
                View.OnClickListener _listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked row's station becomes the selected one.
                        selectedInfo = item;
                        switch (v.getId()) {
                            case R.id.txtNav:
                                if (driverLatlng == null) {
                                    BaiduTTS.speak("正在获取位置,请稍后");
                                } else {
                                    AmapNaviActivity.actionStart(getActivity(), driverLatlng, selectedInfo.getNaviLatlng());
                                }
                                break;
                            case R.id.txtCall:
                                AppUtils.openDialWithNumber(getActivity(), selectedInfo.getPhone());
                                break;
                            case R.id.txtAdd:
                                if (gasDialog == null)
                                    gasDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(gasView).create();
                                // Prefills the station name and the driver's stored vehicle name
                                // as the plate, then puts the cursor at the end of that text.
                                tvName.setText(selectedInfo.getName());
                                etPlate.setText(mUserInfo.getvName());
                                etPlate.setSelection(etPlate.getEditableText().toString().length());
                                gasDialog.show();
                                break;
                        }
                    }
                };

                helper.setText(R.id.txtName, item.getName());
                helper.setText(R.id.txtPrice, item.getPrice());
                helper.setText(R.id.txtSale, item.getSale());
                helper.setText(R.id.txtAddress, item.getAddress());
                helper.setText(R.id.txtDistance, item.getDistance());
                helper.setOnClickListener(R.id.txtNav, _listener);
                helper.setOnClickListener(R.id.txtCall, _listener);
                helper.setOnClickListener(R.id.txtAdd, _listener);
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Handles the popup's buttons, so selectedInfo here is the station whose marker was tapped
     * last.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtNav:
                    if (driverLatlng == null) {
                        BaiduTTS.speak("正在获取位置,请稍后");
                    } else {
                        AmapNaviActivity.actionStart(getActivity(), driverLatlng, selectedInfo.getNaviLatlng());
                    }
                    break;
                case R.id.txtCall:
                    AppUtils.openDialWithNumber(getActivity(), selectedInfo.getPhone());
                    break;
                case R.id.txtAdd:

                    if (gasDialog == null)
                        gasDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(gasView).create();
                    tvName.setText(selectedInfo.getName());
                    etPlate.setText(mUserInfo.getvName());
                    etPlate.setSelection(etPlate.getEditableText().toString().length());
                    gasDialog.show();
                    break;
            }
        }
    };
    /**
     * Looks up the tapped marker's station. When it is found, the marker is marked as selected and
     * the popup opens. Returning false lets the map's default marker-click handling run as well.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker pMarker) {

            selectedInfo = map.get(pMarker);
            if (selectedInfo != null) {
                selectedMarker = pMarker;

                BitmapDescriptor descriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.b_poi_selected);
                selectedMarker.setIcon(descriptor);
                showInfo();
            }
            return false;
        }
    };

    /**
     * Builds the popup once from the list-row layout and reuses it. Each call refreshes its text
     * from selectedInfo, so selectedInfo must be set first.
     */
    private void initPopupWindow() {

        if (mPopupWindow == null) {
            cv = View.inflate(getActivity(), R.layout.item_gas_station, null);

            txtName = (TextView) cv.findViewById(R.id.txtName);
            txtPrice = (TextView) cv.findViewById(R.id.txtPrice);
            txtSale = (TextView) cv.findViewById(R.id.txtSale);
            txtAddress = (TextView) cv.findViewById(R.id.txtAddress);
            txtDistance = (TextView) cv.findViewById(R.id.txtDistance);
            txtNav = (TextView) cv.findViewById(R.id.txtNav);
            txtCall = (TextView) cv.findViewById(R.id.txtCall);
            txtAdd = (TextView) cv.findViewById(R.id.txtAdd);
            txtNav.setOnClickListener(mOnClickListener);
            txtCall.setOnClickListener(mOnClickListener);
            txtAdd.setOnClickListener(mOnClickListener);

            mPopupWindow = new PopupWindow(cv, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.PopupFromBottom);

            // Outside touches, focus and a non-null transparent background together let a tap
            // outside the popup or Back dismiss it.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);

            mPopupWindow.setOnDismissListener(mDismissListener);

        }

        txtName.setText(selectedInfo.getName());
        txtPrice.setText(selectedInfo.getPrice());
        txtSale.setText(selectedInfo.getSale());
        txtAddress.setText(selectedInfo.getAddress());
        txtDistance.setText(selectedInfo.getDistance());

    }

    /**
     * Restores the selected marker's icon: the cheap icon if the station's sale text is non-empty,
     * otherwise the normal one. For example, a sale of "" gives the normal icon.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            BitmapDescriptor normal = BitmapDescriptorFactory
                    .fromResource(R.drawable.b_poi_normal);

            BitmapDescriptor cheap = BitmapDescriptorFactory
                    .fromResource(R.drawable.b_poi_cheap);
            boolean isSale = !TextUtils.isEmpty(selectedInfo.getSale()) ? true
                    : false;
            selectedMarker.setIcon(isSale ? cheap : normal);
        }
    };

    private void showInfo() {
        initPopupWindow();
        // Anchored to the bottom centre of the map view with no offset.
        mPopupWindow.showAtLocation(mapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void fetchData() {

        // Queries stations near the last coordinates saved in Hawk, falling back to the default
        // strings when none are stored.
        String longitude = Hawk.get("KEY_LAST_LON", "0.0000000");
        String latitude = Hawk.get("KEY_LAST_LAT", "0.0000000");
        ApiHttpClient.gasStations(this, longitude, latitude, new JsonCallback<GasStationInfo>(GasStationInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog("气站列表加载中");
            }

            @Override
            public void onError(Call call, Exception e) {

                GasStationFragment.this.toast("网络异常,请稍后再试!");
            }

            @Override
            public void onResponse(ResponseInfo<GasStationInfo> response) {

                // As with booking, a code of 0 is treated as failure and shows the server's
                // message.
                if (response.getCode() == 0) {
                    GasStationFragment.this.toast(response.getMessage());
                } else {
                    List<GasStationInfo> gasStationList = response.getData();
                    // A null or empty list leaves the current points, adapter rows and markers
                    // untouched and only shows a toast.
                    if (gasStationList != null && gasStationList.size() > 0) {
                        points.clear();
                        points.addAll(gasStationList);
                        adapter.replaceAll(gasStationList);

                        // Adds one non-draggable marker per station and records it in map for tap
                        // lookup.
                        for (int i = 0; i < points.size(); i++) {
                            GasStationInfo gci = points.get(i);
                            // A station with any sale text gets the cheap icon. For example, a
                            // sale of "5% off" gives cheap and null gives normal.
                            boolean isSale = !TextUtils.isEmpty(gci.getSale()) ? true
                                    : false;

                            BitmapDescriptor normal = BitmapDescriptorFactory
                                    .fromResource(R.drawable.b_poi_normal);
                            BitmapDescriptor cheap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.b_poi_cheap);

                            MarkerOptions opt = new MarkerOptions();
                            opt.icon(isSale ? cheap : normal);
                            opt.position(points.get(i).getLatlng());
                            opt.draggable(false);
                            Marker marker = aMap.addMarker(opt);
                            map.put(marker, gci);
                        }
                    } else {
                        GasStationFragment.this.toast("气站列表为空");
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                GasStationFragment.this.hideWaitingDialog();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation pAMapLocation) {

        if (changedListener != null && pAMapLocation != null) {

            if (pAMapLocation != null && pAMapLocation.getErrorCode() == 0) {
                changedListener.onLocationChanged(pAMapLocation);
                // Each good fix refreshes the navigation start point and the recenter target.
                driverLatlng = new NaviLatLng(pAMapLocation.getLatitude(), pAMapLocation.getLongitude());
                userLocation = pAMapLocation;
            } else {
                String errText = "定位失败," + pAMapLocation.getErrorCode() + ": "
                        + pAMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener prmOnLocationChangedListener) {
        changedListener = prmOnLocationChangedListener;
        if (locationClient == null) {

            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // Continuous mode reports a fix every 10000 ms (10 s) with an address.
            locationOption.setOnceLocation(false);
            locationOption.setInterval(10000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        changedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // The MapView must receive the host's lifecycle calls; resume and pause are forwarded
        // here.
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onDestroyView() {

        // Location stops, and the map is destroyed before the view hierarchy is torn down by super.
        deactivate();
        mapView.onDestroy();
        super.onDestroyView();
    }
}
