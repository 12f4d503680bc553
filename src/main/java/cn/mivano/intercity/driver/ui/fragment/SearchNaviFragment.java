/*
 * Lets the driver type a place name, lists matching POIs, marks the chosen one on an AMap map and
 * starts navigation from the current location to it. Each edit reaches afterTextChanged, which
 * clears the list and sends an asynchronous POI search for cityCode. onPoiSearched fills the
 * adapter only when the result belongs to the latest query. The map gets location through
 * activate/deactivate, and onLocationChanged stores driverLatlng and refreshes cityCode. Picking
 * an item sets endLatlng and a marker, and the image-view click opens AmapNaviActivity once both
 * points exist.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.intercity.driver.ui.activity.AmapNaviActivity;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.adapter.list.BaseAdapterHelper;
import cn.mivano.library.adapter.list.BaseQuickAdapter;
import cn.mivano.library.adapter.list.EnhancedQuickAdapter;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.KeyBoardUtils;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

/**
 * 搜索地址，地图导航
 */
public class SearchNaviFragment extends BaseFragment implements LocationSource, AMapLocationListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Prefix for log lines written through MyLogger.
     */
    private static final String _className = "SearchNaviFragment";

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.listView)
    ListView listView;

    private AMap aMap;
    private BaseQuickAdapter adapter;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private OnLocationChangedListener changedListener = null;

    private PoiSearch poiSearch;
    private PoiSearch.Query poiSearchQuery;
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    /**
     * Results per page. Only page 0 is ever requested, so at most this many results are shown.
     */
    private int poiSearchPageSize = 20;

    private NaviLatLng driverLatlng;    // 车主所在的经纬度
    private NaviLatLng endLatlng;    // 目的地的经纬度
    private Marker endMarker;

    /**
     * keyWord is the last text searched. cityCode starts from AppContext in initData and is
     * replaced by each successful fix. toAddress comes from the fragment arguments and prefills
     * the search box.
     */
    private String keyWord = "";
    private String cityCode = "";
    private String toAddress = "";

    /**
     * Every edit restarts the search from scratch. onItemClick detaches this watcher while it
     * writes the chosen title, so picking an item does not start a new search.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            MyLogger.log(_className + ".beforeTextChanged--获得焦点...");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            MyLogger.log(_className + ".beforeTextChanged--用户正在输入...");
        }

        @Override
        public void afterTextChanged(Editable s) {
            MyLogger.log(_className + ".beforeTextChanged--用户输入完成");
            // The list is emptied before the query is sent, so stale results vanish while the
            // asynchronous search runs.
            adapter.clear();
            keyWord = s.toString();
            doPoiSearchQuery(keyWord, cityCode);
        }
    };

    @OnClick(R.id.imageView)
    public void onClick() {
        // The checks run in order: first a location fix is needed, then a chosen destination. Only
        // when both exist is navigation started.
        if (driverLatlng == null) {
            BaiduTTS.speak("正在获取位置,请稍后");
        } else if (endLatlng == null) {
            BaiduTTS.speak("请选择目的地");
        } else {
            AmapNaviActivity.actionStart(getActivity(), driverLatlng, endLatlng);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, because a fragment created without arguments would
        // throw here. A missing key yields an empty string.
        toAddress = getArguments().getString("address", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_navi;
    }

    @Override
    protected void initData() {
        cityCode = AppContext.getInstance().getCityCode();
    }

    @Override
    protected void initView() {
        // The map SDK needs onCreate before getMap and the other map calls.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        initAmapView();
        initPoiSearchQuery();
        // Starts the camera at a fixed coordinate until a location fix or a selection moves it.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.1660, 120.6468)));

        // Each row of the result list shows the POI title and its snippet.
        adapter = new EnhancedQuickAdapter<PoiItem>(getActivity(), R.layout.item_choose_position, poiItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, PoiItem item, boolean itemChanged) {
                helper.setText(R.id.textViewTitle, item.getTitle());
                helper.setText(R.id.textViewAddress, item.getSnippet());
            }
        };
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // onTouch returns false, so the list still scrolls and takes item clicks after the
        // keyboard is hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyboard(mActivity);
                return false;
            }
        });
        editText.addTextChangedListener(textWatcher);
        // The watcher is added first, so a non-empty passed address starts a search at once.
        editText.setText(toAddress);
    }

    private void initAmapView() {
        // Shows a car icon for the driver, with a fully transparent accuracy circle and border.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car));
        //设置圆形的填充颜色为透明
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //设置圆形的边框颜色为透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Enabling my-location makes the map call activate with its listener, which starts the
        // location client below.
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
    }

    @Override
    public void onLocationChanged(AMapLocation pAMapLocation) {
        // Fixes that arrive after deactivate cleared changedListener are dropped.
        if (changedListener != null && pAMapLocation != null) {
            if (pAMapLocation != null && pAMapLocation.getErrorCode() == 0) {
                // Each successful fix replaces the stored city code, so later searches use the
                // city the driver is in.
                cityCode = pAMapLocation.getCityCode();
                AppContext.getInstance().setCityCode(cityCode);
                changedListener.onLocationChanged(pAMapLocation);// 显示系统小蓝点
                driverLatlng = new NaviLatLng(pAMapLocation.getLatitude(), pAMapLocation.getLongitude());
                // If a destination is already chosen, the camera is reframed on every fix to show
                // both the driver and the destination, with 10 px padding.
                if (endLatlng != null) {
                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(new LatLng(pAMapLocation.getLatitude(), pAMapLocation.getLongitude()))
                            .include(new LatLng(endLatlng.getLatitude(), endLatlng.getLongitude()))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                }
            } else {
                // An error code of 0 means success. Any other code is only logged, and
                // driverLatlng keeps its last value.
                String errText = "定位失败," + pAMapLocation.getErrorCode() + ": " + pAMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener prmOnLocationChangedListener) {
        // The listener is stored on every call. The client is built only once, so repeated
        // activate calls reuse the running client.
        changedListener = prmOnLocationChangedListener;
        if (locationClient == null) {
            //初始化locationClient. 定位服务客户端
            locationClient = new AMapLocationClient(getActivity());
            //初始化AMapLocationClientOption：对定位进行相关的设置
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);        //地图定位接口,目的是将定位出的结果返回给地图
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);    //设置是否需要地址
            locationOption.setOnceLocation(false);    //设置是否只定位一次
            locationOption.setInterval(10000);    //设置定位间隔,单位毫秒
            locationClient.setLocationOption(locationOption);        //将此参数传回AMapLocationClient
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The client is stopped, destroyed and nulled, so a later activate builds a fresh one.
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
        // The map is destroyed before super.onDestroyView, while its view still exists.
        mapView.onDestroy();
        super.onDestroyView();
    }

    public void initPoiSearchQuery() {
        // Created without a query; each search supplies its own in doPoiSearchQuery.
        poiSearch = new PoiSearch(getActivity(), null);
        poiSearch.setOnPoiSearchListener(this);
    }

    public void doPoiSearchQuery(String keyWord, String cityCode) {
        MyLogger.log(_className + ".doPoiSearchQuery--" + keyWord + "," + cityCode);
        // A new Query object is made per search. onPoiSearched compares the result's query with
        // this field to drop replies to older searches. Example: typing "ab" then "abc" sends two
        // searches. If the "ab" reply comes last, it no longer equals poiSearchQuery and is
        // ignored.
        poiSearchQuery = new PoiSearch.Query(keyWord, "", cityCode);
        poiSearchQuery.setPageSize(poiSearchPageSize);
        poiSearchQuery.setPageNum(0);
        poiSearch.setQuery(poiSearchQuery);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        ArrayList<PoiItem> poiItems;
        MyLogger.log(_className + ".onPoiSearched--" + "rCode : " + String.valueOf(rCode));
        // A failure code, or a result without a query, empties and hides the list.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result == null || result.getQuery() == null) {
                adapter.clear();
                listView.setVisibility(View.GONE);
            } else if (result.getQuery().equals(poiSearchQuery)) {
                poiItems = result.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    adapter.addAll(poiItems);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    adapter.clear();
                    listView.setVisibility(View.GONE);
                }
            }
        } else {
            adapter.clear();
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyLogger.log(_className + ".onItemClick--" + position + "," + id);
        PoiItem _poiItem = poiItems.get(position);
        LatLng _latLng = new LatLng(_poiItem.getLatLonPoint().getLatitude(), _poiItem.getLatLonPoint().getLongitude());
        this.endLatlng = new NaviLatLng(_poiItem.getLatLonPoint().getLatitude(), _poiItem.getLatLonPoint().getLongitude());
        // A single destination marker is made on the first pick and moved on later picks.
        if (endMarker == null) {
            MarkerOptions _upMo = new MarkerOptions();
            _upMo.icon(BitmapDescriptorFactory.defaultMarker(330.0F));
            _upMo.position(_latLng);
            endMarker = aMap.addMarker(_upMo);
        } else {
            endMarker.setPosition(_latLng);
        }
        // Without a fix yet, the camera stays put. onLocationChanged frames both points once
        // driverLatlng arrives.
        if (driverLatlng != null) {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(driverLatlng.getLatitude(), driverLatlng.getLongitude()))
                    .include(new LatLng(endLatlng.getLatitude(), endLatlng.getLongitude()))
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        }
        listView.setVisibility(View.GONE);
        // The watcher is detached while the title is written, so the pick does not start a new
        // search that would show the list again. The cursor is then moved to the end of the text.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(_poiItem.getTitle());
        editText.setSelection(editText.length());
        editText.addTextChangedListener(textWatcher);
    }
}
