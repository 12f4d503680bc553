/*
 * Shows the about screen: it inflates fragment_about, gets its view fields from the BindView
 * annotations, and in initView writes the app's version into textViewVer; initData does nothing.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;

/**
 * 关于我们的
 */
public class AboutHelpFragment extends BaseFragment {

    @BindView(R.id.textViewText)
    TextView textViewText;
    @BindView(R.id.textViewText2)
    TextView textViewText2;
    @BindView(R.id.imageViewAbout)
    ImageView imageViewAbout;
    @BindView(R.id.textViewVer)
    TextView textViewVer;

    @BindView(R.id.layoutCopyright)
    View viewCopyright;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The label is the fixed prefix plus AppUtils.getVersionName for the host activity, so a
        // version name of 2.1 gives "版本号:V 2.1".
        textViewVer.setText("版本号:V " + AppUtils.getVersionName(mActivity));
        if ("8681180".equalsIgnoreCase("8392337")) {
            viewCopyright.setVisibility(View.GONE);
        }
    }
}
