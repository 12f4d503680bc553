/*
 * Shows the passenger's pickup or destination point on an AMap map beside the driver's live
 * position, and starts navigation when tapped. The passenger point and address come from the
 * fragment arguments. initAmapView draws the passenger marker and makes this fragment the map's
 * location source, so the map calls activate, which starts a location client that repeats every 10
 * seconds. Each good fix updates driverLatlng and fits the camera to both points, and onClick
 * needs both points before it opens AmapNaviActivity. The fragment forwards its lifecycle calls to
 * the MapView.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.intercity.driver.ui.activity.AmapNaviActivity;
import cn.mivano.library.base.BaseFragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;

public class PassengerPositionFragment extends BaseFragment implements LocationSource, AMapLocationListener {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.textViewPosition)
    TextView textViewPosition;

    private AMap aMap;
    private LocationSource.OnLocationChangedListener changedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private Marker upMarker;

    //地址
    private String fromAddress = "";
    /**
     * Chooses pickup wording (true) or destination wording (false) for the title and the address
     * label; the map shows psngerLatlng either way.
     */
    private boolean isFrom = true;

    //乘客位置
    private NaviLatLng psngerLatlng;
    //司机位置
    private NaviLatLng driverLatlng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are required: getArguments is used without a null check, and "latlng" must
        // hold a NaviLatLng because initAmapView reads it unchecked. A missing "address" shows
        // "未知", and a missing "from" means pickup.
        psngerLatlng = bundle.getParcelable("latlng");
        fromAddress = bundle.getString("address", "未知");
        isFrom = bundle.getBoolean("from", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_passenger_position;
    }

    @Override
    protected void initView() {
        setCustomTitle(getString(isFrom ? R.string.title_passenger_position : R.string.title_passenger_dest));
        // String.format fills the chosen label's placeholder with fromAddress.
        textViewPosition.setText(String.format(getString(isFrom ? R.string.label_from_address : R.string.label_to_address), fromAddress));
        //获取地图控件引用
        mapView.onCreate(null);
        // getMap is called only after mapView.onCreate. No saved state is passed, so each new view
        // starts from a fresh map.
        aMap = mapView.getMap();

        initAmapView();
    }

    @Override
    protected void initData() {

    }

    private void initAmapView() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car));
        // Alpha 0 on both fill and stroke hides the accuracy circle around the car icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));

        // Style and location source are set before setMyLocationEnabled(true), which starts
        // locating through activate.
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位

        MarkerOptions _upMo = new MarkerOptions();
        _upMo.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_man));
        _upMo.position(new LatLng(psngerLatlng.getLatitude(), psngerLatlng.getLongitude()));
        // The passenger marker is placed once from the arguments and is not moved afterwards; only
        // the driver's position updates.
        upMarker = aMap.addMarker(_upMo);
    }

    @Override
    public void onLocationChanged(AMapLocation pAMapLocation) {
        // Only fixes with error code 0 reach the map; other fixes are logged with their code and
        // info.
        if (changedListener != null && pAMapLocation != null) {
            if (pAMapLocation != null && pAMapLocation.getErrorCode() == 0) {
                changedListener.onLocationChanged(pAMapLocation);
                // driverLatlng stays null until the first good fix, and onClick checks for that.
                driverLatlng = new NaviLatLng(pAMapLocation.getLatitude(), pAMapLocation.getLongitude());
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(new LatLng(pAMapLocation.getLatitude(), pAMapLocation.getLongitude()))
                        .include(new LatLng(psngerLatlng.getLatitude(), psngerLatlng.getLongitude())).build();
                // The camera spans both points with 10 pixels of padding and is refitted on every
                // fix, so it follows the car about every 10 seconds.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            } else {
                String errText = "定位失败," + pAMapLocation.getErrorCode() + ": " + pAMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener prmOnLocationChangedListener) {
        changedListener = prmOnLocationChangedListener;
        // The client is built only when none exists; deactivate nulls it, so a later activate
        // builds a fresh one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置是否只定位一次
            locationOption.setOnceLocation(false);
            // 10000 ms gives a new fix about every 10 seconds. With setOnceLocation(false),
            // locating continues until deactivate.
            locationOption.setInterval(10000);  //更改定位时间
            locationClient.setLocationOption(locationOption);
            // 按固定间隔持续定位，deactivate() 时停止
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        changedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is released after it stops; the field is cleared afterwards even when it
            // was already null.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新绘制加载地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        //销毁地图
        mapView.onDestroy();
        // The map is destroyed before the base class tears down the view.
        super.onDestroyView();
    }

    @OnClick(R.id.viewPosition)
    public void onClick() {
        // Before the first good fix, driverLatlng is null and the driver hears a spoken request to
        // wait. Otherwise navigation runs from the driver's position to the passenger's.
        if (psngerLatlng == null || driverLatlng == null) {
            BaiduTTS.speak("正在获取位置,请稍后");
        } else {
            AmapNaviActivity.actionStart(getActivity(), driverLatlng, psngerLatlng);
        }
    }
}
