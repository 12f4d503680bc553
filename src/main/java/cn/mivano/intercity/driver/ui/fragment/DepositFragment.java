/*
 * Lets a driver withdraw part of a stored balance. The balance comes from the deposit record
 * cached in Hawk, the amount is typed into an edit box, and a text watcher compares the two on
 * each change, recoloring the status text and enabling the button. A click checks the amount
 * again, sends the withdrawal request with the cached driver id and puts the new balance string on
 * screen. On a nonzero response code the callback saves that string into the cached record, posts
 * it on EventBus with the deposit-success tag and closes the screen; otherwise it shows the server
 * message.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.DepositInfo;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;

import com.orhanobut.hawk.Hawk;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;

import java.math.BigDecimal;

public class DepositFragment extends BaseFragment {
    @BindView(R.id.editTextMoney)
    EditText editTextMoney;
    @BindView(R.id.textViewMoney)
    TextView textViewMoney;
    @BindView(R.id.buttonDeposit)
    Button buttonDeposit;
    private String depositMoney;
    private String takeMoney;
    private String canDepositMoney;

    private double depositMoneydb;
    private double canDepositMoneydb;
    /**
     * Both cached objects are read once, when the fragment is constructed, with null as the
     * default; initView and the request dereference them, so a user record and a deposit record
     * must already be stored under these keys.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private DepositInfo depositInfo = Hawk.get("KEY_DEPOSIT_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deposit;
    }

    @Override
    protected void initView() {

        canDepositMoney = depositInfo.getLastmoney();
        textViewMoney.setText("当前可提现余额" + depositInfo.getLastmoney() + "元");
        // The balance is parsed once here and reused for every comparison, so later changes to the
        // cached record are not seen until initView runs again.
        canDepositMoneydb = Double.parseDouble(canDepositMoney);
        // The button stays unclickable until the watcher sees non-empty text.
        buttonDeposit.setClickable(false);
        editTextMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Reads the field itself rather than s and trims it, so the amount parsed
                    // below is the same string that is later sent as depositMoney.
                    depositMoney = editTextMoney.getText().toString().trim();
                    buttonDeposit.setBackgroundResource(R.drawable.selector_comm_btn);
                    buttonDeposit.setClickable(true);
                    try {
                        depositMoneydb = Double.parseDouble(depositMoney);
                    } catch (NumberFormatException e) { // "." or "-" alone: not yet an amount
                        depositMoneydb = 0;
                    }
                    // Input above the balance only changes the message and its color; the button
                    // stays clickable, so onClick has to repeat this check.
                    if (depositMoneydb > canDepositMoneydb) {
                        textViewMoney.setText("输入金额超过可提现的余额");
                        textViewMoney.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewMoney.setText("当前可提现余额" + depositInfo.getLastmoney() + "元");
                        textViewMoney.setTextColor(getResources().getColor(R.color.textColorSecondary));
                    }
                } else {
                    // Clearing the field restores the balance text and greys out and disables the
                    // button, but depositMoneydb keeps its last parsed value.
                    textViewMoney.setText("当前可提现余额" + depositInfo.getLastmoney() + "元");
                    buttonDeposit.setBackgroundResource(R.color.divider);
                    textViewMoney.setTextColor(getResources().getColor(R.color.textColorSecondary));
                    buttonDeposit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.buttonDeposit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDeposit:
                // Uses the amount parsed by the last text change, not a fresh read of the field.
                if (depositMoneydb > canDepositMoneydb) {
                    toast("超出本次可提现金额");
                } else {

                    doDriverTakenMoney();
                    // Example: a balance of "100" and an input of "30" give 100.0 - 30.0 = 70.0,
                    // so takeMoney is "70.0" and the text shows that figure; onResponse later
                    // stores this same string as the new balance.
                    takeMoney = BigDecimal.valueOf(canDepositMoneydb).subtract(BigDecimal.valueOf(depositMoneydb)).toPlainString();
                    textViewMoney.setText("当前可提现余额" + takeMoney + "元");
                }
                break;
        }
    }

    private void doDriverTakenMoney() {
        ApiHttpClient.getDriverTakenMoney(this, userInfo.getDriverId(), depositMoney, new JsonCallback<DepositInfo>(DepositInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("由于网络问题请稍后重试");
                textViewMoney.setText("当前可提现余额" + depositInfo.getLastmoney() + "元");
            }

            @Override
            public void onResponse(ResponseInfo<DepositInfo> response) {
                int code = response.getCode();
                String message = response.getMessage();
                // a code of 0 means the request failed
                if (code != 0) {
                    depositInfo.setLastmoney(takeMoney);
                    // Saving the record keeps the lowered balance for any screen that later reads
                    // this key.
                    Hawk.put("KEY_DEPOSIT_INFO", depositInfo);
                    EventBus.getDefault().post(new EditInfo(6,takeMoney), "TAG_DEPOSIT_SUCCESS");
                    finish();
                } else {
                    textViewMoney.setText("当前可提现余额" + depositInfo.getLastmoney() + "元");
                    showWarnDialog(message);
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
