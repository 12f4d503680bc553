/*
 * Shows the logged-in driver's orders in a pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. requestData asks the server for the stored driver's orders and hands the
 * result to the base class through onRequestResponse, and onAfter ends each request with
 * onRequestFinish. OrderListAdapter turns each OrderInfo into one row. A "TAG_REFRESH_SUCCESS"
 * post on the event bus starts the refresh again, so other screens can make this list reload.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.adapter.recycler.RecyclerBaseAdapter;
import cn.mivano.library.base.BaseStoreHouseRefreshRecyclerFragment;
import cn.mivano.library.view.ErrorLayout;
import cn.mivano.library.utils.DateUtils;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import okhttp3.Call;

import org.simple.eventbus.Subscriber;

public class OrderListFragment extends BaseStoreHouseRefreshRecyclerFragment {
    /**
     * Read once from Hawk when the instance is built, so the user info must already be stored
     * under "KEY_USER_INFO"; requestData calls getDriverId on it without a null check.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private List<OrderInfo> infoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so this value, not the base class's, is in place before any
        // request; the request below sends no page number, so the whole list comes back in one
        // response.
        pageSize = Integer.MAX_VALUE;
    }

    @Override
    protected void onItemClick(View layout, int position) {
        super.onItemClick(layout, position);

        // The tapped row's OrderInfo, taken from the adapter's data at the same position, is
        // passed as a Serializable under the "info" key.
        OrderInfo info = (OrderInfo) mAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        UIHelper.showOrderInfo(getActivity(), bundle);
    }

    /**
     * The event bus calls this private method for posts with this tag; the boolean payload is
     * ignored and autoRefresh on the refresh frame runs the pull-to-refresh again.
     */
    @Subscriber(tag = "TAG_REFRESH_SUCCESS")
    private void eventRefresh(boolean bool) {
        frame.autoRefresh();
    }

    @Override
    protected RecyclerBaseAdapter getListAdapter() {
        return new OrderListAdapter();
    }

    @Override
    protected void requestData(boolean isUpdate) {
        super.requestData(isUpdate);
        // Only the driver id selects the orders; isUpdate is used only by the base class.
        ApiHttpClient.getOrderInfos(this, userInfo.getDriverId(), new JsonCallback<OrderInfo>(OrderInfo.class) {
            @Override
            public void onError(Call call, Exception e) {
                // Transport or parse failures go to the base class's error handling.
                onRequestError();
            }

            @Override
            public void onResponse(ResponseInfo<OrderInfo> response) {
                int code = response.getCode();
                // Code 0 is the failure case here: the error layout switches to type 1 and the
                // list is left as it was; any other code counts as success, and its data replaces
                // infoList.
                if (code == 0) {
                    mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
                } else {
                    infoList = response.getData();
                    onRequestResponse(infoList);
                }
            }

            @Override
            public void onAfter() {
                // The finish step sits here rather than in either branch above, so it is not tied
                // to one outcome.
                super.onAfter();
                onRequestFinish();
            }
        });
    }

    /**
     * Inflates item_order_info for each row and fills its five text views through the nested
     * ViewHolder.
     */
    public static class OrderListAdapter extends RecyclerBaseAdapter {

        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater(parent.getContext()).inflate(R.layout.item_order_info, parent, false);
        }

        @Override
        protected ViewHolder onCreateItemViewHolder(View itemView, int viewType) {
            return new ViewHolder(viewType, itemView);
        }

        @Override
        public void onBindItemViewHolder(RecyclerBaseAdapter.ViewHolder holder, int position) {
            super.onBindItemViewHolder(holder, position);
            ViewHolder orderHolder = (ViewHolder) holder;
            OrderInfo info = (OrderInfo) _data.get(position);
            // callTime is parsed and then rewritten as month-day followed by 24-hour hour:minute.
            orderHolder.textViewTime.setText(DateUtils.date2Str(DateUtils.str2Date(info.getCallTime(), null), "MM-dd HH:mm"));
            // A closed state wins over payment: business state "3" or "4" shows closed whatever
            // the pay state is. Otherwise pay state "1" shows the price after the yuan sign as
            // paid, and any other value, null included, shows unpaid. The business state must be
            // non-null because equals is called on it.
            if (info.getBusinessState().equals("3") || info.getBusinessState().equals("4")) {
                orderHolder.textViewState.setText("已关闭");
            } else if ("1".equals(info.getPayState())) {
                orderHolder.textViewState.setText("\u00a5" + info.getBusinessPrice() + "已支付");
            } else {
                orderHolder.textViewState.setText("未支付");
            }
            // Business type "1" shows as a taxi; any other value, null included, shows as a hired
            // car with the passenger count appended.
            orderHolder.textViewCarType.setText("1".equals(info.getBusinessType()) ? "出租车" : "约租车  ●  " + info.getPeople() + "人");
            orderHolder.textViewStartAddress.setText(info.getFromAddress());
            orderHolder.textViewEndAddress.setText(info.getToAddress());
        }

        static class ViewHolder extends RecyclerBaseAdapter.ViewHolder {
            @BindView(R.id.textViewTime)
            TextView textViewTime;
            @BindView(R.id.textViewState)
            TextView textViewState;
            @BindView(R.id.textViewCarType)
            TextView textViewCarType;
            @BindView(R.id.textViewStartAddress)
            TextView textViewStartAddress;
            @BindView(R.id.textViewEndAddress)
            TextView textViewEndAddress;

            ViewHolder(int itemType, View itemView) {
                super(itemType, itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
