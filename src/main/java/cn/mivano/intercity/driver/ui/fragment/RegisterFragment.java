/*
 * Runs the first registration step: it requests a verification code for a phone number, checks the
 * form, and passes the entered values and a fetched city list to the next screen. Tapping the code
 * button disables it and starts a countdown on a shared static handler while the verify request
 * runs. A failed request, or a response with code 0, cancels the countdown. Any other verify
 * response stores the number in verifyPhone, and checkRegister later requires the entered phone to
 * match it. Tapping register fetches cities first, so the form is checked inside that response
 * callback.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.BuildConfig;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.CityInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RegisterFragment extends BaseFragment {


    @BindView(R.id.editTextPhone)
    EditText editTextPhone;
    @BindView(R.id.editTextVerify)
    EditText editTextVerify;
    @BindView(R.id.buttonVerify)
    Button buttonVerify;
    @BindView(R.id.editTextPasswd)
    EditText editTextPasswd;
    @BindView(R.id.editTextConfirmPasswd)
    EditText editTextConfirmPasswd;
    @BindView(R.id.imageViewSelect)
    ImageView imageViewSelect;
    @BindView(R.id.viewProtocol)
    View viewProtocol;
    @BindView(R.id.buttonRegister)
    Button buttonRegister;
    private String userName;
    private String userVerify;
    private String passWord;
    private String verifyPhone = ""; // the phone the last code was sent to
    private static final int SECONDS = 60; //60秒倒计时
    /**
     * Seconds left in the resend countdown; it is reset to SECONDS whenever the countdown stops.
     */
    private int nowSeconds = SECONDS;
    /**
     * Agreement checkbox state: 2 means agreed, which is the starting state, and 1 means not
     * agreed; onClick toggles between them and checkRegister rejects 1.
     */
    private int count = 2;
    /**
     * Static, so every instance shares one handler; onDestroy removes this fragment's runnable
     * from it.
     */
    private static Handler sHandler = new Handler();
    /**
     * Filled from the getCity response and handed to the next screen in the bundle under cityInfo.
     */
    private List<CityInfo> infoList;
    private CityInfo  mCityInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_regiester;
    }

    @Override
    protected void initView() {
        // 仅在 IS_ANYI 构建中显示服务协议
        viewProtocol.setVisibility(BuildConfig.IS_ANYI ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {


    }




    @OnClick({R.id.buttonVerify, R.id.buttonRegister, R.id.imageViewSelect, R.id.textViewContent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonVerify:
                // Stored in userName because doVerify sends that field.
                userName = editTextPhone.getText().toString();
                if (AppUtils.isMobile(userName)) {
                    doVerify();
                } else {
                    showWarnDialog("请输入正确的手机号");
                }
                break;
            case R.id.buttonRegister:
                // No validation runs here; getCity runs it once the city list arrives, so register
                // always makes a network call first.
                getCity();
                break;

            case R.id.textViewContent:
                UIHelper.showServer(getActivity());
                break;

            case R.id.imageViewSelect:
                // Starting from the agreed state 2, a tap shows the unselect image and sets 1, and
                // a second tap restores the select image and 2.
                if (count == 1) {
                    imageViewSelect.setImageResource(R.drawable.select);
                    count = 2;
                } else if (count == 2) {
                    imageViewSelect.setImageResource(R.drawable.unselect);
                    count = 1;
                }
                break;
        }
    }

    /**
     * Returns the message of the first failing check, or an empty string when all checks pass; the
     * checks run in order on phone, code, password, confirmation and agreement. Along the way it
     * stores the trimmed phone, code and password in fields that getCity puts into the bundle.
     */
    private String checkRegister() {
        String errorMessage = "";
        userName = editTextPhone.getText().toString().trim();
        if (!AppUtils.isMobile(userName)) {
            errorMessage = "请输入正确的手机号";
        } else {
            userVerify = editTextVerify.getText().toString().trim();
            if (TextUtils.isEmpty(userVerify)) {
                errorMessage = "请输入验证码";

            } else if (userName.equals(verifyPhone)) { // the server checks the code itself on register
                passWord = editTextPasswd.getText().toString().trim();
                if (passWord.length() == 0) {
                    errorMessage = "请输入密码";
                } else {
                    String cpassWord = editTextConfirmPasswd.getText().toString().trim();
                    if (cpassWord.length() == 0) {
                        errorMessage = "请输入验证密码";
                    } else if (!(passWord.equals(cpassWord))) {
                        errorMessage = "两次输入密码不一致";
                    } else {
                        if (count == 1) {
                            errorMessage = "请同意示例平台服务协议";
                        }
                    }
                }
            } else {
                // Reached when the entered phone differs from the last number whose code request
                // succeeded, for example when the phone was edited after the code was requested.
                errorMessage = "验证码有误";
            }
        }
        return errorMessage;
    }

    private void doVerify() {
        // Disabled so it cannot be tapped again while the countdown runs; the countdown end, a
        // failed request and a code-0 response all re-enable it.
        buttonVerify.setEnabled(false);
        // post runs the runnable right away, so "59s后重发" appears at once.
        sHandler.post(runnable);
        // Copied now because checkRegister overwrites userName, possibly before this response
        // arrives.
        final String phone = userName;
        ApiHttpClient.verify(this, userName, new JsonCallback<String>(String.class, true) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("验证码获取失败");
                // Stops the countdown and restores the button so the user can retry at once.
                sHandler.removeCallbacks(runnable);
                nowSeconds = SECONDS;
                buttonVerify.setText("获取验证码");
                buttonVerify.setEnabled(true);
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int code = response.getCode();
                String message = response.getMessage();
                // A code of 0 is handled as a refusal and its message is shown; any other code
                // counts as success.
                if (code == 0) {
                    showWarnDialog(message);
                    sHandler.removeCallbacks(runnable);
                    nowSeconds = SECONDS;
                    buttonVerify.setText("获取验证码");
                    buttonVerify.setEnabled(true);
                } else {
                    // Remembered so that checkRegister accepts the code only for this number.
                    verifyPhone = phone;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the static handler would keep running the runnable and updating this
        // fragment's button after it is destroyed.
        sHandler.removeCallbacks(runnable);
    }

    // 定时器触发的动作
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 剩余秒数不小于2时继续倒计时
            if (nowSeconds >= 2) {
                nowSeconds -= 1;
                // 不断设置倒计时
                buttonVerify.setText(nowSeconds + "s后重发");
                // 调用自身
                sHandler.postDelayed(this, 1000);// 每秒执行一次runnable.
            } else { // 倒计时结束
                nowSeconds = SECONDS;// 倒计时数重置，为SECONDS秒后再显示
                //获取验证码按钮重置
                buttonVerify.setText("获取验证码");
                buttonVerify.setEnabled(true);
            }
        }
    };

    /**
     * Shows a waiting dialog from onBefore until onAfter; on success it checks the form and then
     * either opens the second registration screen with the bundle or shows the first error.
     */
    private void getCity() {
        ApiHttpClient.getCity(this, new JsonCallback<CityInfo>(CityInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                // No retry is made; the user must tap register again.
                toast("获取信息失败");
            }

            @Override
            public void onResponse(ResponseInfo<CityInfo> response) {
                int code = response.getCode();
                String message = response.getMessage();
                if (code == 0) {
                    showWarnDialog(message);
                } else {
                    infoList = response.getData();
                    Bundle bundle = new Bundle();
                    // Must run before the puts below, because checkRegister refreshes userName,
                    // userVerify and passWord from the inputs.
                    String errors = checkRegister();
                    bundle.putString("userName", userName);
                    bundle.putString("userVerify", userVerify);
                    bundle.putString("passWord", passWord);
                    bundle.putSerializable("cityInfo",(Serializable) infoList);
                    if (TextUtils.isEmpty(errors)) {
                        UIHelper.showRegister2(getActivity(), bundle);
                    } else {
                        showWarnDialog(errors);
                    }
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
