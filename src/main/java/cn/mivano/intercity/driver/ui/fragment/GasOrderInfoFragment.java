/*
 * Reads a GasOrderInfo from the arguments and fills six labels with its name, time, amount,
 * payment and status, each through a format string resource.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.GasOrderInfo;
import cn.mivano.library.base.BaseFragment;

/**
 * 加气订单详情: 显示加气历史传来的 "info"
 */
public class GasOrderInfoFragment extends BaseFragment {

    private GasOrderInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gas_order_info;
    }

    @Override
    protected void initData() {
        // The "info" entry must be present; initView reads this field without a check.
        info = (GasOrderInfo) getArguments().getSerializable("info");
    }

    @Override
    protected void initView() {
        show(R.id.txtGasName, getString(R.string.label_gas_name, info.getGasName()));
        show(R.id.txtAddTime, getString(R.string.label_gas_time, info.getGasTime()));
        show(R.id.txtGasCount, getString(R.string.label_gas_number, info.getGasNumber()));
        show(R.id.txtGasMoney, getString(R.string.label_pay_money, info.getPayMoney()));
        show(R.id.txtAddState, getString(R.string.label_gas_status, info.getGasStatusName()));
        show(R.id.txtPayState, getString(R.string.label_pay_status, info.getPayStatusName()));
    }

    private void show(int id, String text) {
        // Looks the view up in rootView on every call; no view is cached.
        ButterKnife.<TextView>findById(rootView, id).setText(text);
    }
}
