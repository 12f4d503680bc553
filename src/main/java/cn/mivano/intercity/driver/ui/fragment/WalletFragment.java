/*
 * Shows the driver's masked bank card, total money and balance, and opens the withdrawal,
 * withdrawal-record and card-binding screens. initView starts doGetDriverMoney and masks the card
 * number from the cached UserInfo. The request fills both money fields and caches the first
 * DepositInfo under "KEY_DEPOSIT_INFO". Two EventBus subscribers keep the screen current: type 5
 * replaces the card number, type 6 replaces the balance. accountId also acts as the flag for
 * whether a withdrawal may start.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.BuildConfig;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.DepositInfo;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.Subscriber;

/**
 * 钱包界面
 */
public class WalletFragment extends BaseFragment {

    @BindView(R.id.textViewCardNo)
    TextView textViewCardNo;//卡号
    @BindView(R.id.textViewTotalMoney)
    TextView textViewTotalMoney;//总金额
    @BindView(R.id.textViewBalance)
    TextView textViewBalance;//余额

    /**
     * Stays null until a card number is known, and onClick blocks withdrawal while it is empty.
     */
    private String accountId;
    private String bankCardNo;
    /**
     * Read once from Hawk at construction, and shared by key with the plate-change screen.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initData() {
        setRightActionText("提现记录");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 提现记录
                UIHelper.showDepositInfo(getActivity());
            }
        });
    }

    @Override
    protected void initView() {
        // The request runs asynchronously, so the money fields fill in after the card masking
        // below.
        doGetDriverMoney();
        bankCardNo = userInfo.getAccountid();
        // An empty account id means no card is bound, and accountId stays null.
        if (bankCardNo.isEmpty())
            textViewCardNo.setText("请绑定");
        else {
            // Keeps the first and last four characters, so "1234567890123456" becomes
            // "1234****3456".
            accountId = bankCardNo.substring(0, 4) + "****" + bankCardNo.substring(
                    bankCardNo.length() - 4, bankCardNo.length());
            textViewCardNo.setText(accountId);
        }
    }

    @Subscriber(tag = "TAG_UPDATE_USERINFO")
    private void onEdit(EditInfo event) {
        // Other types posted on this tag, such as 12 from the plate-change screen, fall through
        // unchanged.
        int type = event.getType();
        switch (type) {
            case 5:
                // 修改银行卡号
                String result = event.getValue();
                // Setting accountId here also enables the withdrawal button once a card has been
                // bound.
                accountId = result.substring(0, 4) + "****" + result.substring(
                        result.length() - 4, result.length());
                textViewCardNo.setText(accountId);
                break;
        }
    }

    @Subscriber(tag = "TAG_DEPOSIT_SUCCESS")
    private void onDepositSuccess(EditInfo event) {
        int type = event.getType();
        switch (type) {
            case 6:
                // 提现结束修改
                String result = event.getValue();
                // The value is shown as it arrives, and the total money field is not updated.
                textViewBalance.setText(result);
                break;
        }
    }

    @OnClick({R.id.buttonDeposit, R.id.viewBank})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDeposit:
                // TextUtils.isEmpty covers both the null and the empty case of accountId.
                if (TextUtils.isEmpty(accountId))
                    toast("请绑定银行卡");
                else// 提现
                    UIHelper.showDeposit(getActivity());
                break;
            case R.id.viewBank:
                // IS_ANYI is checked first; if neither build flag is true, the tap does nothing.
                if (BuildConfig.IS_ANYI)
                    UIHelper.showChengDuCardNo(getActivity());
                else if (BuildConfig.IS_HHX)
                    UIHelper.showCardNo(getActivity());
                break;
        }
    }

    /**
     * 获取提现信息
     */
    private void doGetDriverMoney() {
        ApiHttpClient.getDriverMoney(this, userInfo.getDriverId(), new JsonCallback
                <DepositInfo>(DepositInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("获取信息失败，请稍候再试");
            }

            @Override
            public void onResponse(ResponseInfo<DepositInfo> response) {
                int code = response.getCode();
                String msg = response.getMessage();
                // A code of 0 counts as failure, and the server message is shown.
                if (code == 0) showWarnDialog(msg);
                else {
                    List<DepositInfo> list = response.getData();
                    // A null or empty list gets the same message as a network error.
                    if (list == null || list.size() == 0)
                        toast("获取信息失败，请稍候再试");
                    else {
                        // Only the first entry is used.
                        DepositInfo _depositInfo = list.get(0);
                        textViewTotalMoney.setText(_depositInfo.getTotalmoney());
                        textViewBalance.setText(_depositInfo.getLastmoney());
                        // Cached so later reads under this key get the latest amounts.
                        Hawk.put("KEY_DEPOSIT_INFO", _depositInfo);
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
