/*
 * Changes the driver's phone number in two steps: request an SMS code for the typed number, then
 * submit the number with the code. buttonVerify calls doVerify, which disables the button, starts
 * a 60-second countdown on a shared Handler and calls ApiHttpClient.verify. A successful reply
 * remembers the number in verifyPhone. buttonPaw runs checkPhone, and when it returns empty,
 * updatePhone sends the driver id, number and code. It then stores the new UserInfo in Hawk, posts
 * an EditInfo event and closes. Both replies treat code 0 as a failure and show its message.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;

import com.orhanobut.hawk.Hawk;


import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;

/**
 * 修改手机号
 */
public class UpdatePhoneFragment extends BaseFragment {
    /**
     * Countdown length in seconds, and also the value nowSeconds is reset to.
     */
    private static final int SECONDS = 60;

    @BindView(R.id.editTextPhone)
    EditText editTextPhone;
    @BindView(R.id.buttonPaw)
    Button buttonPaw;
    @BindView(R.id.editTextVerify)
    EditText editTextVerify;
    @BindView(R.id.buttonVerify)
    Button buttonVerify;

    /**
     * userName and userVerify are filled by onClick or checkPhone and read by updatePhone.
     */
    private String userVerify;
    private String userName;
    private String verifyPhone = ""; // the phone the last code was sent to
    /**
     * Read from Hawk when the fragment is constructed. updatePhone dereferences it, so a user must
     * be stored under this key by then.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_phone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @OnClick({R.id.buttonVerify, R.id.buttonPaw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonPaw:
                String _checkResult = checkPhone();
                if (TextUtils.isEmpty(_checkResult)) {
                    updatePhone();
                } else {
                    showWarnDialog(_checkResult);
                }
                break;
            case R.id.buttonVerify:
                userName = editTextPhone.getText().toString();
                if (AppUtils.isMobile(userName)) {
                    doVerify();
                } else {
                    showWarnDialog("请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * Returns an empty string when the input is valid, otherwise the message to show. It checks
     * the number format first, then that a code was typed, then that the number matches the one
     * the last code was sent to. Example: a code is sent to number A, then the field is edited to
     * number B, and the result is "验证码有误".
     */
    private String checkPhone() {
        userName = editTextPhone.getText().toString().trim();
        if (AppUtils.isMobile(userName)) {
            userVerify = editTextVerify.getText().toString().trim();
            if (TextUtils.isEmpty(userVerify)) {
                return "请输入验证码";
            } else if (!userName.equals(verifyPhone)) { // the server checks the code itself
                return "验证码有误";
            }
        } else {
            return "请输入正确的手机号";
        }
        return "";
    }

    private void doVerify() {
        buttonVerify.setEnabled(false);
        // The runnable runs at once and then reschedules itself each second, so the button counts
        // down from 59s until it resets.
        sHandler.post(runnable);
        // Captured now, so that only the number the request was made for is recorded as
        // verifyPhone on success.
        final String phone = userName;
        ApiHttpClient.verify(this, userName, new JsonCallback<String>(String.class, true) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("验证码获取失败");
                sHandler.removeCallbacks(runnable);
                nowSeconds = SECONDS;
                buttonVerify.setText("获取验证码");
                buttonVerify.setEnabled(true);
            }

            @Override
            public void onResponse(ResponseInfo<String> response) {
                int _state = response.getCode();
                String _message = response.getMessage();
                // Code 0 is a failure. The countdown is stopped and the button restored, so the
                // driver can retry at once.
                if (_state == 0) {
                    showWarnDialog(_message);
                    sHandler.removeCallbacks(runnable);
                    nowSeconds = SECONDS;
                    buttonVerify.setText("获取验证码");
                    buttonVerify.setEnabled(true);
                } else {
                    verifyPhone = phone;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * The handler is static and so shared by all instances. onDestroy removes this fragment's
     * runnable from it.
     */
    private static Handler sHandler = new Handler();
    private int nowSeconds = SECONDS;
    // 验证码倒计时，每秒刷新一次按钮文字
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: nowSeconds goes 60→59 on the first run and down by one each second. When it
            // reaches 1, the next run resets it to 60 and re-enables the button instead of
            // rescheduling.
            if (nowSeconds >= 2) {
                nowSeconds--;
                buttonVerify.setText(nowSeconds + "s后重发");
                sHandler.postDelayed(this, 1000);
            } else {
                nowSeconds = SECONDS;
                buttonVerify.setText("获取验证码");
                buttonVerify.setEnabled(true);
            }
        }
    };

    private void updatePhone() {
        // Uses the userName and userVerify that checkPhone just read.
        ApiHttpClient.changeUpdatePhone(this, userInfo.getDriverId(), userName, userVerify, new JsonCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("修改失败");
            }

            @Override
            public void onResponse(ResponseInfo<UserInfo> response) {
                int _state = response.getCode();
                String _message = response.getMessage();
                if (_state == 0) {
                    showWarnDialog(_message);
                } else {
                    // On success, the new number is saved locally and announced to subscribers on
                    // the TAG_UPDATE_USERINFO tag before the screen closes.
                    userInfo.setPhone(userName);
                    Hawk.put("KEY_USER_INFO", userInfo);
                    EventBus.getDefault().post(new EditInfo(2, userName), "TAG_UPDATE_USERINFO");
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending countdown stops it from touching buttonVerify after the fragment is
        // gone.
        sHandler.removeCallbacks(runnable);
    }
}
