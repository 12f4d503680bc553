/*
 * Collects driver feedback text and sends it with the cached driver id. initView puts a submit
 * action in the title bar that rejects empty trimmed text and otherwise asks for confirmation
 * before doFeedBack runs. A text watcher keeps a character counter up to 60. doFeedBack shows a
 * waiting dialog around the request; on a nonzero response code it shows a toast and closes the
 * screen, and otherwise it shows the server message.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.view.SimpleDialog;

import com.orhanobut.hawk.Hawk;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述: 意见反馈
 */

public class FeedBackFragment extends BaseFragment {
    @BindView(R.id.editTextFeedBack)
    EditText editTextFeedBack;
    @BindView(R.id.textViewNumber)
    TextView textViewNumber;
    /**
     * Read at construction with a null default; doFeedBack dereferences it, so a user must be
     * cached first.
     */
    UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private String remark;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView() {
        setRightActionText("提交");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A local that shadows the field and is used only for the emptiness check; input
                // made only of whitespace counts as empty here.
                String remark = editTextFeedBack.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    toast("你输入的内容为空");
                } else {
                    showConfirmDialog("确定提交", new SimpleDialog.OnSimpleClickListener() {
                        @Override
                        public void onClick(SimpleDialog dialog) {
                            // The request is issued before the dialog is dismissed; the waiting
                            // dialog comes from the request's onBefore.
                            doFeedBack();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        editTextFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only lengths up to 60 update the label; once the text is longer, the label keeps
                // the last value it showed.
                if (s.length() <= 60) {
                    int num = s.length();
                    textViewNumber.setText(num + "/60");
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

    private void doFeedBack() {
        // Read again without trim, so leading and trailing spaces around text that passed the
        // check are sent as typed.
        remark = editTextFeedBack.getText().toString();

        ApiHttpClient.feedBack(this, userInfo.getDriverId(), remark, new JsonCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showWaitingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                toast("网络异常,请检查后再试!");
            }

            @Override
            public void onResponse(ResponseInfo<UserInfo> response) {
                int code = response.getCode();
                String message = response.getMessage();
                // a code of 0 means the request failed
                if (code != 0) {
                    toast("提交成功");
                    finish();
                } else {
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
