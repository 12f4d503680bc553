/*
 * Reads an OrderInfo from the arguments and shows its call time, addresses, passenger, head count,
 * price and a derived state line.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.library.base.BaseFragment;

/**
 * 订单详情: 显示订单列表传来的 "info"
 */
public class OrderInfoFragment extends BaseFragment {

    private OrderInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_info;
    }

    @Override
    protected void initData() {
        info = (OrderInfo) getArguments().getSerializable("info");
    }

    @Override
    protected void initView() {
        show(R.id.textViewTime, getString(R.string.label_call_time, info.getCallTime()));
        show(R.id.textViewStartAddress, getString(R.string.label_from_address, info.getFromAddress()));
        show(R.id.textViewEndAddress, getString(R.string.label_to_address, info.getToAddress()));
        show(R.id.textViewUser, getString(R.string.label_passenger, info.getUserName(), info.getUserPhone()));
        show(R.id.textViewPeople, getString(R.string.label_people_count, info.getPeople()));
        show(R.id.textViewPrice, getString(R.string.label_price, info.getPrice()));
        // 与订单列表相同: 已关闭优先, 其次已支付, 否则未支付
        String state;
        // For example, business state "4" with pay state "1" still shows 已关闭; state "2" with pay
        // state "1" and business price 25 shows ¥25已支付.
        if (info.getBusinessState().equals("3") || info.getBusinessState().equals("4")) {
            state = "已关闭";
        } else if ("1".equals(info.getPayState())) {
            state = "\u00a5" + info.getBusinessPrice() + "已支付";
        } else {
            state = "未支付";
        }
        show(R.id.textViewState, getString(R.string.label_state, state));
    }

    private void show(int id, String text) {
        ButterKnife.<TextView>findById(rootView, id).setText(text);
    }
}
