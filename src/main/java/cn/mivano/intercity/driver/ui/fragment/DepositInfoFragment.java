/*
 * Shows the driver's withdrawal records as a refreshable list. requestData asks the server for
 * records under the cached driver id. A zero code sets the inherited error layout, any other code
 * hands the returned list to onRequestResponse, errors go to onRequestError, and onAfter calls
 * onRequestFinish. The nested adapter inflates one row per record and fills in its time and amount
 * through a view holder whose two text fields ButterKnife binds.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.DepositRecordInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.adapter.recycler.RecyclerBaseAdapter;
import cn.mivano.library.base.BaseStoreHouseRefreshRecyclerFragment;
import cn.mivano.library.view.ErrorLayout;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import okhttp3.Call;

public class DepositInfoFragment extends BaseStoreHouseRefreshRecyclerFragment {
    /**
     * Read at construction with a null default; requestData dereferences it, so a user must be
     * cached before any request.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private List<DepositRecordInfo> infoList;

    @Override
    protected RecyclerBaseAdapter getListAdapter() {
        return new DepositInfoListAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so it replaces any page size the base class assigned there; its
        // effect on paging is decided by the base class.
        this.pageSize = Integer.MAX_VALUE;
    }

    @Override
    protected void requestData(boolean isCleared) {
        // The base implementation runs before the request; isCleared is used only there.
        super.requestData(isCleared);
        ApiHttpClient.getDriverInfo(this, userInfo.getDriverId(), new JsonCallback<DepositRecordInfo>(DepositRecordInfo.class){
            @Override
            public void onError(Call call, Exception e) {
                onRequestError();
            }

            @Override
            public void onResponse(ResponseInfo<DepositRecordInfo> response) {
                int code = response.getCode();
                // a code of 0 means there are no records
                if (code == 0) {
                    mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
                } else {
                    infoList = response.getData();
                    // The whole record list from this response is handed over as one batch.
                    onRequestResponse(infoList);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                onRequestFinish();
            }
        });
    }

    public static class DepositInfoListAdapter extends RecyclerBaseAdapter {
        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
            // so the row's layout params are resolved.
            return getLayoutInflater(parent.getContext()).inflate(R.layout.item_deposit_info, parent, false);
        }

        @Override
        protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
            return new ViewHolder(viewType, view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerBaseAdapter.ViewHolder holder, int position) {
            super.onBindItemViewHolder(holder, position);
            ViewHolder vh = (ViewHolder) holder;
            // Items in _data are cast to DepositRecordInfo, so the list must hold only that type.
            DepositRecordInfo info = (DepositRecordInfo) _data.get(position);

            vh.textViewTime.setText(info.getCreatetime());
            vh.textViewMoney.setText(info.getMoney() + "元");
        }

        static class ViewHolder extends RecyclerBaseAdapter.ViewHolder {

            @BindView(R.id.textViewTime)
            TextView textViewTime;
            @BindView(R.id.textViewMoney)
            TextView textViewMoney;

            ViewHolder(int type, View view) {
                super(type, view);
                // Binding in the constructor fills textViewTime and textViewMoney before
                // onBindItemViewHolder uses them.
                ButterKnife.bind(this, view);

            }
        }
    }
}
