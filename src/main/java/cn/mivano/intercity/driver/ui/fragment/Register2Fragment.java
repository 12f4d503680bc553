/*
 * The second step of registration, which receives the user name, verify code, password and city
 * list from the arguments. It builds one radio button per city, checks the first, and on the
 * submit action sends the registration for the checked city. A response code of 0 shows the server
 * message in a warning dialog; any other code returns to login and closes the page. A waiting
 * dialog is shown in onBefore and hidden in onAfter, so it covers the whole request.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.CityInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册第二步: 选择城市后提交注册
 */
public class Register2Fragment extends BaseFragment {

    private RadioGroup radioGroupCity;
    private String userName;
    private String userVerify;
    private String passWord;
    private List<CityInfo> infoList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register2;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Bundle bundle = getArguments();
        userName = bundle.getString("userName");
        userVerify = bundle.getString("userVerify");
        passWord = bundle.getString("passWord");
        // The list must hold at least one city, because initView checks the first child.
        infoList = (List<CityInfo>) bundle.getSerializable("cityInfo");
    }

    @Override
    protected void initView() {
        radioGroupCity = ButterKnife.findById(rootView, R.id.radioGroupCity);
        // Buttons are added in list order, so a child's index in the group equals the city's index
        // in infoList; the group assigns each added button an id for check and
        // getCheckedRadioButtonId.
        for (CityInfo city : infoList) {
            RadioButton button = new RadioButton(mActivity);
            button.setText(city.getName());
            radioGroupCity.addView(button);
        }
        radioGroupCity.check(radioGroupCity.getChildAt(0).getId());
        setRightActionText("提交");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Maps the checked id back to its child index, for example the third button gives
                // index 2 and infoList.get(2).
                int checked = radioGroupCity.indexOfChild(radioGroupCity.findViewById(radioGroupCity.getCheckedRadioButtonId()));
                doRegister(infoList.get(checked));
            }
        });
    }

    private void doRegister(CityInfo city) {
        ApiHttpClient.register(this, userName, passWord, userVerify, city.getId(), new JsonCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network or parse failure only shows a toast; the page stays open for another
                // try.
                toast("注册失败");
            }

            @Override
            public void onResponse(ResponseInfo<UserInfo> response) {
                // Code 0 means the server refused; its message explains why.
                if (response.getCode() == 0) {
                    showWarnDialog(response.getMessage());
                } else {
                    toast("注册成功");
                    UIHelper.showLogin(mActivity);
                    finish();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideWaitingDialog();
            }
        });
    }
}
