/*
 * Lets the driver add a walk-in passenger. The driver types a drop-off place, picks a result from
 * an asynchronous AMap POI search, optionally enters a phone number and a party size, and taps the
 * right action. Each text change clears the list and starts a new search, onPoiSearched fills the
 * list only for the latest query, and a list click stores selectedItem. The action checks the
 * input against the seats left and publishes an AS/A1 message through PushService. Only if
 * publishing succeeds is the new OrderInfo appended to the list kept in Hawk and a
 * TAG_SHOW_RENT_ORDER event posted.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.LineInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.service.PushService;
import cn.mivano.library.adapter.list.BaseAdapterHelper;
import cn.mivano.library.adapter.list.BaseQuickAdapter;
import cn.mivano.library.adapter.list.EnhancedQuickAdapter;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.utils.AppUtils;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.GpsUtils;
import cn.mivano.library.utils.KeyBoardUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 新增乘客
 */
public class AddPsngerFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.editTextPhone)
    EditText editTextPhone;

    @BindView(R.id.editTextAddress)
    EditText editTextAddress;

    @BindView(R.id.listView)
    ListView listView;


    private PoiSearch poiSearch;
    private PoiSearch.Query poiSearchQuery;
    /**
     * Backs the adapter; onItemClick reads the clicked entry from this list by position.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    private int poiSearchPageSize = 20;
    private String keyWord = "";
    private String cityCode = "";

    private PoiItem selectedItem;

    private BaseQuickAdapter adapter;

    /**
     * Read from Hawk once when the fragment is constructed; its people count is subtracted from
     * the seat total when the action checks capacity.
     */
    private LineInfo lineInfo = Hawk.get("KEY_LINE_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_psnger;
    }

    @Override
    protected void initData() {
        // The city name from AppContext is what each POI query receives as its city argument.
        cityCode = AppContext.getInstance().getCityName();
    }

    @Override
    protected void initView() {

        setRightActionText("完成");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedItem == null) {
                    showWarnDialog("请选择下车地点");
                    return;
                }
                String _phone = editTextPhone.getText().toString().trim();
                // The phone is optional: an empty value passes, and any other value must satisfy
                // AppUtils.isMobile.
                if (!TextUtils.isEmpty(_phone) && !AppUtils.isMobile(_phone)) {
                    showWarnDialog("请输入正确的手机号");
                    return;
                }
                // Stays 1 when no radio button is checked or when the checked id is none of the
                // four.
                int _people = 1;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButton1:
                        _people = 1;
                        break;
                    case R.id.radioButton2:
                        _people = 2;
                        break;
                    case R.id.radioButton3:
                        _people = 3;
                        break;
                    case R.id.radioButton4:
                        _people = 4;
                        break;
                }
                // Seats left is the seat count minus the line's people count. For example, 4 seats
                // and a people count of 2 leave 2, so a party of 3 is refused with "剩余座位数:2".
                int _left = AppContext.getInstance().getSeats() - lineInfo.getPeople();
                if (_left < _people) {
                    showWarnDialog("剩余座位数:" + _left);
                    return;
                }
                final OrderInfo _orderInfo = new OrderInfo();

                double _lat = selectedItem.getLatLonPoint().getLatitude();
                double _lon = selectedItem.getLatLonPoint().getLongitude();
                // The converter takes longitude first, and its result is read below as [0]
                // longitude and [1] latitude.
                Double[] _arr = GpsUtils.WGS84ToGCJ02(_lon, _lat);
                // Coordinates are stored as six-decimal strings, so 116.4 becomes "116.400000".
                DecimalFormat dflatlon = new DecimalFormat("0.000000");
                String lastLon = Hawk.get("KEY_LAST_LON", "0.000000");
                String lastLat = Hawk.get("KEY_LAST_LAT", "0.000000");

                _orderInfo.setCallTime(DateUtils.getNow(null));
                // The pickup point is the last location saved in Hawk, with zero coordinates and
                // "无名路" as defaults when none is stored.
                _orderInfo.setFromLon(Hawk.get("KEY_LAST_LON", "0.000000"));
                _orderInfo.setFromLat(Hawk.get("KEY_LAST_LAT", "0.000000"));
                _orderInfo.setFromAddress(Hawk.get("KEY_LAST_ADDRESS", "无名路"));
                _orderInfo.setToLon(dflatlon.format(_arr[0]));
                _orderInfo.setToLat(dflatlon.format(_arr[1]));
                _orderInfo.setToAddress(selectedItem.getTitle());
                _orderInfo.setUserName("临时上客");
                _orderInfo.setUserPhone(_phone);
                _orderInfo.setPeople(String.valueOf(_people));
                _orderInfo.setPrice("待定");
                _orderInfo.setBusinessState("1");

                // The payload is user id, line number and party size joined with "|", such as
                // "7|3|2". The order is kept locally only when publishMessage returns true;
                // otherwise the warning is shown and the fragment stays open.
                if (PushService.publishMessage("AS/A1", Hawk.get("KEY_USER_ID", "0") + "|" + AppContext.getInstance().getLineNo(true) + "|" + _people)) {
                    List<OrderInfo> _infos = Hawk.get("KEY_ORDER_INFOS", new ArrayList<OrderInfo>());
                    _infos.add(_orderInfo);
                    Hawk.put("KEY_ORDER_INFOS", _infos);
                    EventBus.getDefault().post(true, "TAG_SHOW_RENT_ORDER");
                    toast("新增成功");
                    finish();
                } else {
                    showWarnDialog("服务异常,等待重连...");
                }

            }
        });

        adapter = new EnhancedQuickAdapter<PoiItem>(getActivity(), R.layout.item_choose_position, poiItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, PoiItem item, boolean itemChanged) {
                helper.setText(R.id.textViewTitle, item.getTitle());
                helper.setText(R.id.textViewAddress, item.getSnippet());
            }
        };
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // Touching the list hides the keyboard, and returning false leaves scrolling and item
        // clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyboard(mActivity);
                return false;
            }
        });


        // Attached only after the adapter exists, because afterTextChanged clears it.
        editTextAddress.addTextChangedListener(textWatcher);
        // 初始化poi检索
        initPoiSearchQuery();
    }

    public void initPoiSearchQuery() {

        // Created once without a query; doPoiSearchQuery supplies a fresh Query for every search.
        poiSearch = new PoiSearch(getActivity(), null);
        poiSearch.setOnPoiSearchListener(this);
    }

    public void doPoiSearchQuery(String keyWord, String cityCode) {

        // Always asks for the first page of up to poiSearchPageSize results, with an empty
        // category.
        poiSearchQuery = new PoiSearch.Query(keyWord, "", cityCode);
        poiSearchQuery.setPageSize(poiSearchPageSize);
        poiSearchQuery.setPageNum(0);

        poiSearch.setQuery(poiSearchQuery);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // Results are used only if they belong to the most recent query, so a late answer
                // to an earlier keystroke is ignored and leaves the list as it is.
                if (result.getQuery().equals(poiSearchQuery)) {
                    ArrayList<PoiItem> poiItems = result.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        // Appending amounts to a replacement, since afterTextChanged cleared the
                        // adapter before starting this search.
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
        selectedItem = poiItems.get(position);
        // The watcher is detached while the chosen title is written, so filling the box neither
        // clears the list nor starts another search.
        editTextAddress.removeTextChangedListener(textWatcher);
        editTextAddress.setText(selectedItem.getTitle());
        editTextAddress.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, even one that empties the box, clears the list and searches again with the
            // full text.
            adapter.clear();
            keyWord = s.toString();
            doPoiSearchQuery(keyWord, cityCode);
        }
    };
}
