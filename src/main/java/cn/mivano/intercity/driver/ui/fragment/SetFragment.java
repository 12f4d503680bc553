/*
 * Opens the about page or the feedback page from the two rows of the settings layout.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

/**
 * 设置: 关于我们、意见反馈
 */
public class SetFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initView() {
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only these two rows get the listener, so every click not on the about row is on
                // the feedback row.
                if (v.getId() == R.id.textViewAbout) UIHelper.showAbout(mActivity);
                else UIHelper.showFeedBack(mActivity);
            }
        };
        ButterKnife.findById(rootView, R.id.textViewAbout).setOnClickListener(listener);
        ButterKnife.findById(rootView, R.id.textViewFeedBack).setOnClickListener(listener);
    }
}
