/*
 * Shows a fixed picture layout; it sets up no views and loads no data.
 */
package cn.mivano.intercity.driver.ui.fragment;

import cn.mivano.intercity.driver.R;
import cn.mivano.library.base.BaseFragment;

public class ExamplePictureFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_example_picture;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
