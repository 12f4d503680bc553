/*
 * Shows the fragment_pay_gas layout and labels the right action "完成"; it reads no arguments, and
 * its click listener has an empty body.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import cn.mivano.intercity.driver.R;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

public class QuickPayMentFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_gas;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setRightActionText("完成");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

}
