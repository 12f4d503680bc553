/*
 * Lists banks for the user to pick from. requestData fetches them through
 * ApiHttpClient.getBankInfo into the refreshable recycler list. A tap posts the chosen bank name
 * to TAG_UPDATE_USERINFO as an EditInfo and closes the screen. A response code of 0 shows the
 * error layout instead of data.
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
import cn.mivano.intercity.driver.entity.EditInfo;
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

import org.simple.eventbus.EventBus;

/**
 * 银行类型选择
 *
 */
public class BankTypeFragment extends BaseStoreHouseRefreshRecyclerFragment {
    UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private List<DepositRecordInfo> infoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raises the inherited page size to Integer.MAX_VALUE once the parent's onCreate has run.
        pageSize = Integer.MAX_VALUE;

    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Each row holds a DepositRecordInfo, so the adapter entry at the tapped position is cast
        // to it.
        DepositRecordInfo info = (DepositRecordInfo) mAdapter.getData().get(position);
        String bankName = info.getBankname();
        // The bank name travels in an EditInfo tagged with 8, and finish follows so the picker
        // closes right after posting.
        EventBus.getDefault().post(new EditInfo(8, bankName), "TAG_UPDATE_USERINFO");
        finish();
    }

    @Override
    protected RecyclerBaseAdapter getListAdapter() {
        return new BankTypeInfoListAdapter();
    }

    @Override
    protected void requestData(boolean isAuto) {
        super.requestData(isAuto);

        ApiHttpClient.getBankInfo(this, new JsonCallback<DepositRecordInfo>(DepositRecordInfo.class) {
            @Override
            public void onError(Call call, Exception e) {
                onRequestError();
            }

            @Override
            public void onResponse(ResponseInfo<DepositRecordInfo> response) {
                int code = response.getCode();
                // Code 0 sets the error layout to type 1 and passes no data on; any other code
                // hands the response's list to onRequestResponse.
                if (code == 0) {
                    mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
                } else {
                    infoList = response.getData();
                    onRequestResponse(infoList);
                }
            }

            @Override
            public void onAfter() {
                // onRequestFinish runs after the parent's onAfter.
                super.onAfter();
                onRequestFinish();
            }
        });
    }


    public static class BankTypeInfoListAdapter extends RecyclerBaseAdapter {

        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater(parent.getContext()).inflate(R.layout.item_banktype, parent, false);
        }

        @Override
        protected ViewHolder onCreateItemViewHolder(View itemView, int viewType) {
            return new ViewHolder(viewType, itemView);
        }

        @Override
        public void onBindItemViewHolder(RecyclerBaseAdapter.ViewHolder holder, int position) {
            super.onBindItemViewHolder(holder, position);
            final ViewHolder vh = (ViewHolder) holder;
            // _data is the adapter's item list; each entry is cast to DepositRecordInfo, and only
            // its bank name is shown.
            DepositRecordInfo item = (DepositRecordInfo) _data.get(position);
            vh.textViewBankType.setText(item.getBankname());

        }

        static class ViewHolder extends RecyclerBaseAdapter.ViewHolder {
            @BindView(R.id.textViewBankType)
            TextView textViewBankType;

            ViewHolder(int viewType, View itemView) {
                super(viewType, itemView);
                // ButterKnife.bind fills textViewBankType from the inflated item_banktype row.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
