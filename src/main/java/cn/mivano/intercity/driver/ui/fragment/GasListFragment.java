/*
 * Shows the logged-in driver's gas-filling history in a pull-to-refresh list and lets the driver
 * cancel an unfinished order. sendRequestData loads the list using the driverId from the user info
 * stored under KEY_USER_INFO, and GasListAdapter fills each row. A row whose gas status is "0"
 * shows a cancel link instead of a detail arrow. Tapping the link calls onCancelClick, which fills
 * and shows a dialog built once in initDialog; the dialog's confirm button sends the chosen reason
 * and refreshes the list on success. Other rows open the order details when clicked.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.GasOrderInfo;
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

import org.simple.eventbus.Subscriber;

/**
 * 加气历史
 * 
 */
public class GasListFragment extends
		BaseStoreHouseRefreshRecyclerFragment {
	private List<GasOrderInfo> infoList;
	private AlertDialog mDialog;
	private View dialogView;
	private RadioGroup mRadioGroup;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private String remark = "";
	private TextView txtGasName;
	private GasOrderInfo selectedInfo;
	/**
	 * Read once when the field is created. sendRequestData calls getDriverId on it, so user info
	 * must be stored under this key before the fragment is created.
	 */
	private UserInfo mUserInfo = Hawk.get("KEY_USER_INFO", null);

	/**
	 * Any post on this tag reloads the list; the boolean carried by the event is ignored.
	 */
	@Subscriber(tag = "TAG_GAS_REFRESH_SUCCESS")
	private void eventRefresh(boolean notUse) {
		frame.autoRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate. The list request takes no paging arguments, so the whole
		// history arrives in one response.
		pageSize = Integer.MAX_VALUE;
	}

	@Override
	protected RecyclerBaseAdapter getListAdapter() {
		return new GasListAdapter(this);
	}

	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		GasOrderInfo info = (GasOrderInfo) mAdapter.getData().get(position);
		// Status "0" marks an unfinished order, which has no detail screen; the same value makes
		// the adapter show the cancel link.
		if ("0".equals(info.getGasStatus())) {
			toast("订单未完成,暂时无法查看详情");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		UIHelper.showGasOrderInfo(getActivity(), bundle);
	}

	public void onCancelClick(View btn, int position) {
		// Stored for the confirm button, which reads its list id when the cancel request is sent.
		selectedInfo = (GasOrderInfo) mAdapter.getItem(position);
		txtGasName.setText("气站名称:" + selectedInfo.getGasName());
		// Re-checking the first reason also resets remark through the group's listener, so a
		// reason picked in an earlier dismissed dialog is not sent again.
		mRadioGroup.check(R.id.radioBtn1);
		mDialog.show();
	}

	@Override
	protected void initView() {
		super.initView();
		// The dialog is built here, so onCancelClick depends on initView having run first.
		initDialog();
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		ApiHttpClient.getDriverGasList(this, mUserInfo.getDriverId(),
				new JsonCallback<GasOrderInfo>(GasOrderInfo.class) {
					@Override
					public void onError(Call call, Exception e) {
						GasListFragment.this.onRequestError();
					}

					@Override
					public void onResponse(ResponseInfo<GasOrderInfo> response) {
						int code = response.getCode();
						// Code 0 is the failure case and shows the error layout instead of data;
						// any other code passes the list to onRequestResponse.
						if (code == 0) {
							mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
						} else {
							infoList = response.getData();
							onRequestResponse(infoList);
						}
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// onAfter runs after both success and error, so onRequestFinish ends the
						// refresh state on either path.
						onRequestFinish();
					}
				});
	}

	private void initDialog() {
		// Inflated with a null parent because the AlertDialog supplies its own container.
		dialogView = View.inflate(getActivity(), R.layout.dialog_cl_gas, null);
		// Not cancelable, so only the dialog's cancel and confirm buttons can close it.
		mDialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
				.setView(dialogView).create();
		txtGasName = ButterKnife.findById(dialogView, R.id.txtGasName);
		mRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
		rb1 = (RadioButton) dialogView.findViewById(R.id.radioBtn1);
		rb2 = (RadioButton) dialogView.findViewById(R.id.radioBtn2);
		rb3 = (RadioButton) dialogView.findViewById(R.id.radioBtn3);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// remark mirrors the text of the checked button. A cleared group (-1)
						// matches no case and leaves remark unchanged.
						switch (checkedId) {
						case R.id.radioBtn1:
							remark = rb1.getText().toString();
							break;
						case R.id.radioBtn2:
							remark = rb2.getText().toString();
							break;
						case R.id.radioBtn3:
							remark = rb3.getText().toString();
							break;
						}
					}
				});
		// Fires the listener once, so remark holds the first reason's text before any dialog is
		// shown.
		mRadioGroup.check(R.id.radioBtn1);
		ButterKnife.findById(dialogView, R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		ButterKnife.findById(dialogView, R.id.btnConfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApiHttpClient.driverCancelGas(GasListFragment.this,
								selectedInfo.getListID(), remark,
								new JsonCallback<String>(String.class) {
									@Override
									public void onError(Call call, Exception e) {
										toast("网络异常,取消失败");
									}

									@Override
									public void onResponse(
											ResponseInfo<String> response) {
										// On failure the dialog stays open with the server
										// message, so the driver can retry or cancel; success
										// closes it and refreshes the list.
										if (response.getCode() == 0) {
											toast(response.getMessage());
										} else {
											toast("取消成功");
											mDialog.dismiss();
											frame.autoRefresh();
										}
									}
								});
					}
				});
	}

	public static class GasListAdapter extends RecyclerBaseAdapter {
		private GasListFragment fragment;

		public GasListAdapter(GasListFragment pFragment) {
			fragment = pFragment;
		}

		@Override
		protected View onCreateItemView(ViewGroup parent, int viewType) {
			return getLayoutInflater(parent.getContext()).inflate(
					R.layout.item_gas_history, parent, false);
		}

		@Override
		protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
			return new ViewHolder(viewType, view);
		}

		/**
		 * position is captured by the cancel listener as the position at bind time. It is looked
		 * up in the fragment's adapter data only when the link is clicked.
		 */
		@Override
		public void onBindItemViewHolder(RecyclerBaseAdapter.ViewHolder holder, final int position) {
			super.onBindItemViewHolder(holder, position);
			ViewHolder vh = (ViewHolder) holder;
			GasOrderInfo item = (GasOrderInfo) _data.get(position);
			vh.txtGasName.setText(item.getGasName());
			vh.txtAddState.setText(item.getGasStatusName());
			vh.txtPayState.setText(item.getPayStatusName());
			vh.txtAddTime.setText(item.getGasTime());
			vh.txtGasCount.setText(item.getGasNumber() + " 方");
			vh.txtGasMoney.setText(item.getPayMoney() + " 元");
			// Unfinished orders swap the time and arrow for the cancel link. INVISIBLE keeps the
			// time's space in the row, while GONE removes the arrow entirely.
			if ("0".equals(item.getGasStatus())) {
				vh.txtCancel.setVisibility(View.VISIBLE);
				vh.txtAddTime.setVisibility(View.INVISIBLE);
				vh.iv_detail.setVisibility(View.GONE);
				vh.txtCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.onCancelClick(v, position);
					}
				});
			} else {
				// A recycled row may keep a cancel listener from an earlier binding, but the link
				// is GONE here, so it cannot be tapped.
				vh.txtCancel.setVisibility(View.GONE);
				vh.txtAddTime.setVisibility(View.VISIBLE);
				vh.iv_detail.setVisibility(View.VISIBLE);
			}
		}

		static class ViewHolder extends RecyclerBaseAdapter.ViewHolder {
			@BindView(R.id.txtGasName)
			TextView txtGasName;
			@BindView(R.id.txtAddState)
			TextView txtAddState;
			@BindView(R.id.txtPayState)
			TextView txtPayState;
			@BindView(R.id.txtAddTime)
			TextView txtAddTime;
			@BindView(R.id.txtGasCount)
			TextView txtGasCount;
			@BindView(R.id.txtGasMoney)
			TextView txtGasMoney;
			@BindView(R.id.txtCancel)
			TextView txtCancel;
			@BindView(R.id.iv_detail)
			ImageView iv_detail;

			ViewHolder(int viewType, View itemView) {
				super(viewType, itemView);
				// Fills the annotated fields through the view binder generated for this holder,
				// once per created row view.
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
