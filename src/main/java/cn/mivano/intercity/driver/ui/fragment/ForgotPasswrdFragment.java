/*
 * Lets a driver reset a password in two steps: request an SMS code for a phone number, then submit
 * that code with a new password. buttonVerify starts a 60-second countdown runnable on a static
 * Handler and calls verifyPaw. A successful reply records the phone in verifyPhone, while a
 * failure or error stops the countdown and re-enables the button. buttonPaw runs checkPhone, which
 * fills userName, userVerify and passWord, and calls changePwd only when it returns an empty
 * message. Responses with code 0 are treated as failures throughout.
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
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;


import okhttp3.Call;
import okhttp3.Request;

public class ForgotPasswrdFragment extends BaseFragment {
	private static final int SECONDS = 60;
	/**
	 * Static, so it is shared by every instance; onDestroy removes this fragment's runnable so the
	 * countdown stops updating views once the fragment is gone.
	 */
	private static Handler sHandler = new Handler();
	@BindView(R.id.editTextPhone)
	EditText editTextPhone;
	@BindView(R.id.buttonPaw)
	Button buttonPaw;
	@BindView(R.id.editTextVerify)
	EditText editTextVerify;
	@BindView(R.id.buttonVerify)
	Button buttonVerify;
	@BindView(R.id.editTextPasswd)
	EditText editTextPasswd;
	@BindView(R.id.editTextConfirmPasswd)
	EditText editTextConfirmPasswd;

	private String userName;
	private String userVerify;
	private String verifyPhone = ""; // the phone the last code was sent to
	private String passWord;

	/**
	 * Seconds left on the resend countdown; reset to SECONDS whenever the countdown stops.
	 */
	private int nowSeconds = SECONDS;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Trace: the runnable is posted at once with 60, shows 59s, and reposts every 1000 ms.
			// The run that finds 1 left, about 59 s later, restores 60 and re-enables the button.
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

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_forgot_password;
	}

	@OnClick({ R.id.buttonVerify, R.id.buttonPaw })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonVerify:
			userName = editTextPhone.getText().toString();
			if (AppUtils.isMobile(userName)) {
				doVerify();
			} else
				showWarnDialog("请输入正确的手机号");
			break;
		case R.id.buttonPaw:
			String msg = checkPhone();
			if (TextUtils.isEmpty(msg))
				doPassWord();
			else
				showWarnDialog(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the message of the first failing check, in field order, or an empty string when all
	 * pass. As a side effect it stores the trimmed phone, code and password for doPassWord.
	 */
	private String checkPhone() {
		userName = editTextPhone.getText().toString().trim();
		if (!AppUtils.isMobile(userName)) {
			return "请输入正确的手机号";
		}
		userVerify = editTextVerify.getText().toString().trim();
		if (TextUtils.isEmpty(userVerify)) {
			return "请输入验证码";
		}
		// 验证码由服务器核对，这里只认获取验证码时的手机号
		if (!userName.equals(verifyPhone)) {
			return "验证码有误";
		}
		passWord = editTextPasswd.getText().toString().trim();
		if (passWord.length() == 0) {
			return "请输入密码";
		}
		String confirmPassWord = editTextConfirmPasswd.getText().toString()
				.trim();
		if (confirmPassWord.length() == 0) {
			return "请输入验证密码";
		}
		// Both values are trimmed, so surrounding spaces in either field do not cause a mismatch.
		if (!passWord.equals(confirmPassWord)) {
			return "两次输入密码不一致";
		}
		return "";
	}

	private void doVerify() {
		// Disabled before the request so a second tap cannot start another countdown; every path
		// that stops the countdown re-enables it.
		buttonVerify.setEnabled(false);
		sHandler.post(runnable);
		// Captured now because userName can change if checkPhone runs before the reply arrives;
		// verifyPhone must hold the number the code was sent to.
		final String phone = userName;
		ApiHttpClient.verifyPaw(this, userName, new JsonCallback<String>(
				String.class, true) {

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
				int code = response.getCode();
				String msg = response.getMessage();
				// A code of 0 is the failure case: the server message is shown, and the countdown
				// is stopped and reset exactly as in onError.
				if (code == 0) {
					showWarnDialog(msg);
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

	private void doPassWord() {
		ApiHttpClient.changePwd(this, "0", passWord, userName, userVerify,
				new JsonCallback<UserInfo>(UserInfo.class) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						// The waiting dialog is shown here and hidden in onAfter, so it is
						// dismissed whether the request succeeds or fails.
						showWaitingDialog();
					}

					@Override
					public void onError(Call call, Exception e) {
						toast("修改失败");
					}

					@Override
					public void onResponse(ResponseInfo<UserInfo> response) {
						int code = response.getCode();
						String msg = response.getMessage();
						if (code == 0) {
							showWarnDialog(msg);
						} else {
							toast("修改成功");
							// The countdown is stopped before finish so the static handler no
							// longer updates buttonVerify.
							sHandler.removeCallbacks(runnable);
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
		sHandler.removeCallbacks(runnable);
	}

}
