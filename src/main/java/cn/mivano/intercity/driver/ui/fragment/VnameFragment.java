/*
 * Lets the driver ask to change the vehicle plate number, or shows a request that is already
 * pending. The cached UserInfo is read from Hawk when the fragment is built. initView uses its
 * plate status to show either the read-only old and new plates or an input field with a "完成"
 * action. That action checks the trimmed input and calls doUpdateVname. On success the callback
 * marks the cached user as pending, saves it back to Hawk, posts an EditInfo on
 * "TAG_UPDATE_USERINFO" and closes the screen.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;

import com.orhanobut.hawk.Hawk;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;

/**
 * 车牌号修改界面
 */
public class VnameFragment extends BaseFragment {

    @BindView(R.id.editTextVname)
    EditText editTextVname;//车牌号
    @BindView(R.id.viewVname)
    View viewVname;//修改界面
    @BindView(R.id.textViewOldVname)
    TextView textViewOldVname;//原车牌号
    @BindView(R.id.textViewNewVname)
    TextView textViewNewVname;//新车牌号

    /**
     * Trimmed input captured at click time, then read by doUpdateVname and its success callback,
     * so it must be set before the request is sent.
     */
    private String vname;
    /**
     * Read from Hawk once, at construction, so changes saved later by other screens are not seen
     * by this instance.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vname;
    }

    @Override
    protected void initView() {
        String status = userInfo.getVnameStatus();
        // Exact string match: any status other than "0" leaves the input field and the submit
        // action in place.
        if (status.equals("0")) {
            // 已提交修改
            hideRightAction();
            editTextVname.setVisibility(View.GONE);
            viewVname.setVisibility(View.VISIBLE);
            textViewOldVname.setText(userInfo.getvName());
            textViewNewVname.setText(userInfo.getNewVname());
        } else {
            setRightActionText("完成");
            setRightActionListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Trimming stops leading or trailing spaces from counting toward the length
                    // check below.
                    vname = editTextVname.getText().toString().trim();
                    if (TextUtils.isEmpty(vname)) {
                        toast("您输入的内容为空");
                    } else {
                        // Only the length is checked, not the format: a standard plate has 7
                        // characters and a new-energy one 8; shorter entries are rejected.
                        if (vname.length() < 7)
                            toast("请输入正确的车牌号");
                        else doUpdateVname();
                    }
                }
            });
        }

    }

    @Override
    protected void initData() {
    }

    /**
     * 发起车牌号更换
     */
    private void doUpdateVname() {
        // Arguments are the driver id, then the new plate, then the current plate from the cache.
        ApiHttpClient.changeUpdateVname(this, userInfo.getDriverId(),
                vname, userInfo.getvName(), new JsonCallback<UserInfo>(UserInfo.class) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Paired with hideWaitingDialog in onAfter.
                        showWaitingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The cache is left untouched, so the user can tap the action again.
                        toast("修改失败");
                    }

                    @Override
                    public void onResponse(ResponseInfo<UserInfo> response) {
                        int code = response.getCode();
                        String msg = response.getMessage();
                        // A code of 0 counts as failure: the server message is shown and nothing
                        // is cached.
                        if (code == 0) showWarnDialog(msg);
                        else {
                            // Any non-zero code counts as success; local state is set from the
                            // input, not from response data.
                            userInfo.setVnameStatus("0");
                            userInfo.setNewVname(vname);
                            // Persisting the change means the next time this screen is built it
                            // shows the pending view.
                            Hawk.put("KEY_USER_INFO", userInfo);
                            // Type 12 is ignored by WalletFragment's subscriber on the same tag,
                            // which reacts only to type 5.
                            EventBus.getDefault().post(new EditInfo(12, "0"),
                                    "TAG_UPDATE_USERINFO");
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
