/*
 * Collects a driver's ID number, name, phone, bank card number and bank type, checks them, and
 * sends them to the server as a card update. The right-hand action runs checkBankInfo, which reads
 * and trims each input into the fragment's String fields. Only when it returns an empty string
 * does doUpdateCard send those same fields, so the check must always run first. The bank type is
 * not typed: tapping viewBankType opens a picker through UIHelper, and the choice comes back as an
 * EditInfo event with type 8 on the TAG_UPDATE_USERINFO tag.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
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
import org.simple.eventbus.Subscriber;

public class BindingCardNoFragment extends BaseFragment {
    @BindView(R.id.editTextCardNo)
    EditText editTextCardNo;
    @BindView(R.id.editTextId)
    EditText editTextId;
    @BindView(R.id.editTextName)
    EditText editTextName;
    @BindView(R.id.editTextPhone)
    EditText editTextPhone;
    @BindView(R.id.textViewBankType)
    TextView textViewBankType;

    private String cardNo;
    private String rName;
    private String idCard;
    private String bPhone;
    private String bank;
    /**
     * Read from the Hawk store when the fragment is created; doUpdateCard takes its driver id and,
     * on success, writes the new card fields back into this same object.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binding_cardno;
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
                // An empty message means every check passed; any other value is the text of the
                // first failing check, shown in a warning dialog.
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
     * Checks run in a fixed order (ID, name, phone, card number, bank type) and return at the
     * first failure, so one message is shown per tap. Each value is stored in its field as it is
     * read, so after a full pass all five fields hold the trimmed input that doUpdateCard sends;
     * after a failure the later fields keep whatever they held before.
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

        // Not trimmed, because this text comes from onEdit rather than from typing; an empty value
        // means no bank type has been picked yet.
        bank = textViewBankType.getText().toString();
        if (TextUtils.isEmpty(bank)) {
            msg = "请选择银行卡类型";
            return msg;
        }
        return "";
    }

    @OnClick(R.id.viewBankType)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewBankType:
                UIHelper.showBankType(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Listens on the same tag this fragment posts to after saving. Only type 8 is handled, and its
     * value becomes the displayed bank type that checkBankInfo later reads; the type 5 event that
     * doUpdateCard posts falls to default and is ignored.
     */
    @Subscriber(tag = "TAG_UPDATE_USERINFO")
    private void onEdit(EditInfo info) {
        int type = info.getType();
        switch (type) {
            // bank type chosen
            case 8:
                String name = info.getValue();
                textViewBankType.setText(name);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the fields filled by checkBankInfo with the cached driver id. The waiting dialog is
     * shown in onBefore and hidden in onAfter, around the request.
     */
    private void doUpdateCard() {
        ApiHttpClient.updateCard(this, userInfo.getDriverId(), cardNo, rName, idCard, bPhone, bank, new JsonCallback<UserInfo>(UserInfo.class) {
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
                // A code of 0 shows the server's message and leaves the cache and the screen
                // unchanged; any other code is handled as success.
                if (code == 0) {
                    showWarnDialog(msg);
                } else {
                    userInfo.setAccountid(cardNo);
                    userInfo.setRname(rName);
                    userInfo.setIdCard(idCard);
                    userInfo.setbPhone(bPhone);
                    userInfo.setBank(bank);
                    // The updated object is stored back before the event is posted, so anything
                    // reacting to the event reads the new card details from Hawk.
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
