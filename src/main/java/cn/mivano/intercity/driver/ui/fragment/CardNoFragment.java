/*
 * Edits the driver's bank card number, name, ID number and phone, with no bank type. initView
 * fills each input from the cached UserInfo and moves each cursor to the end of its text. The
 * right-hand action runs checkBankInfo and sends the update only when it returns an empty string.
 * On success the four values are written back into the cached UserInfo, an EditInfo event with
 * type 5 is posted on TAG_UPDATE_USERINFO, and the screen closes.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.utils.AppUtils;

import com.orhanobut.hawk.Hawk;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;

public class CardNoFragment extends BaseFragment {
    @BindView(R.id.editTextCardNo)
    EditText editTextCardNo;
    @BindView(R.id.editTextId)
    EditText editTextId;
    @BindView(R.id.editTextName)
    EditText editTextName;
    @BindView(R.id.editTextPhone)
    EditText editTextPhone;

    private String cardNo;
    private String rName;
    private String idCard;
    private String bPhone;

    /**
     * Read from Hawk when the fragment is created; it supplies both the initial input text and the
     * driver id for the update.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cardno;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Text is set only for non-empty stored values. The cursor positions below use the stored
        // lengths, so an empty value gives selection 0 and a 16-character card number gives 16.
        if (!userInfo.getAccountid().isEmpty()) {
            editTextCardNo.setText(userInfo.getAccountid());
        }
        if (!userInfo.getRname().isEmpty()) {
            editTextName.setText(userInfo.getRname());
        }
        if (!userInfo.getIdCard().isEmpty()) {
            editTextId.setText(userInfo.getIdCard());
        }
        if (!userInfo.getbPhone().isEmpty()) {
            editTextPhone.setText(userInfo.getbPhone());
        }
        editTextCardNo.setSelection(userInfo.getAccountid().length());
        editTextName.setSelection(userInfo.getRname().length());
        editTextId.setSelection(userInfo.getIdCard().length());
        editTextPhone.setSelection(userInfo.getbPhone().length());

        setRightActionText("完成");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String msg = checkBankInfo();
                if (TextUtils.isEmpty(msg)) {
                    doUpdateCard();
                } else {
                    showWarnDialog(msg);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (ID, name, phone, card number) and stop at the first failure.
     * Each trimmed value is kept in its field as it is read, and doUpdateCard sends those fields,
     * so this check must run before it.
     */
    private String checkBankInfo() {
        String msg;
        idCard = editTextId.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            msg = "你输入的身份证号为空";
            return msg;
        }
        rName = editTextName.getText().toString().trim();
        if (TextUtils.isEmpty(rName)) {
            msg = "你输入的姓名为空";
            return msg;
        }
        bPhone = editTextPhone.getText().toString().trim();
        if (!AppUtils.isMobile(bPhone)) {
            msg = "请输入正确手机号";
            return msg;
        }
        cardNo = editTextCardNo.getText().toString().trim();
        if (!AppUtils.isBankCardNumber(cardNo)) {
            msg = "请输入正确的银行卡号";
            return msg;
        }
        return "";
    }

    private void doUpdateCard() {
        // The bank argument is null here, and the success branch leaves the cached bank value as
        // it was.
        ApiHttpClient.updateCard(this, userInfo.getDriverId(), cardNo, rName, idCard, bPhone, null, new JsonCallback<UserInfo>(UserInfo.class) {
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
                int code = response.getCode();
                String msg = response.getMessage();
                // A code of 0 shows the server's message and keeps the cache unchanged; any other
                // code is handled as success.
                if (code == 0) {
                    showWarnDialog(msg);
                } else {
                    userInfo.setAccountid(cardNo);
                    userInfo.setRname(rName);
                    userInfo.setIdCard(idCard);
                    userInfo.setbPhone(bPhone);
                    // Stored before the event is posted, so anything reacting to type 5 reads the
                    // new details from Hawk.
                    Hawk.put("KEY_USER_INFO", userInfo);
                    EventBus.getDefault().post(new EditInfo(5, cardNo), "TAG_UPDATE_USERINFO");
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
