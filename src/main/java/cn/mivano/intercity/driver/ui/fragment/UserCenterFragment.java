/*
 * Shows the stored user's name, phone and plate number, and opens the edit pages when the phone or
 * plate row is tapped; the name row has no listener. The labels are filled from KEY_USER_INFO on
 * first view and again when an edit event of a matching type arrives under TAG_UPDATE_USERINFO.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

import com.orhanobut.hawk.Hawk;

import org.simple.eventbus.Subscriber;

/**
 * 个人信息: 姓名、手机号和车牌号, 手机号和车牌号可以修改
 */
public class UserCenterFragment extends BaseFragment {

    private TextView textViewName;
    private TextView textViewPhone;
    private TextView textViewVname;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initView() {
        textViewName = ButterKnife.findById(rootView, R.id.textViewName);
        textViewPhone = ButterKnife.findById(rootView, R.id.textViewPhone);
        textViewVname = ButterKnife.findById(rootView, R.id.textViewVname);
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (v == textViewPhone) UIHelper.showUpdatePhone(mActivity);
                else UIHelper.showVname(mActivity);
            }
        };
        textViewPhone.setOnClickListener(listener);
        textViewVname.setOnClickListener(listener);
        showUserInfo();
    }

    private void showUserInfo() {
        // Assumes a user has been stored; with no entry the null default makes the next line fail.
        UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
        textViewName.setText(getString(R.string.label_name, userInfo.getName()));
        textViewPhone.setText(getString(R.string.label_phone, userInfo.getPhone()));
        String vname = userInfo.getvName();
        // Status "0" means a plate change is waiting, so the label shows the current plate
        // together with the requested new one.
        if ("0".equals(userInfo.getVnameStatus())) vname = getString(R.string.label_vname_pending, vname, userInfo.getNewVname());
        textViewVname.setText(getString(R.string.label_vname, vname));
    }

    @Subscriber(tag = "TAG_UPDATE_USERINFO")
    private void onEdit(EditInfo info) {
        // Types 2 and 12 refresh the labels from storage; any other edit type leaves them as they
        // are.
        if (info.getType() == 2 || info.getType() == 12) showUserInfo();
    }
}
