/*
 * Lets a driver edit the car type in the cached user profile. initView pre-fills the input from
 * the cached UserInfo and puts the cursor at its end. The right-hand action trims the input and
 * calls doUpdateUser only when it is not empty. doUpdateUser resends the whole profile from the
 * cache with only the car type replaced; on success it writes the new value into Hawk, posts an
 * EditInfo event with type 4 on TAG_UPDATE_USERINFO and closes the screen.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.entity.CityInfo;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.OrderInfo;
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

public class CarTypeFragment extends BaseFragment {
    @BindView(R.id.editTextCarType)
    EditText editTextCarType;
    /**
     * Read from Hawk when the fragment is created; doUpdateUser takes every profile value from it
     * except the car type.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO", null);
    private OrderInfo orderInfo = Hawk.get("KEY_ORDER_INFO", null);
    private CityInfo mCityInfo = Hawk.get("KEY_GETCITY_SUCCESS", null);
    private String cartype;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cartype;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(userInfo.getCarType())) {
            editTextCarType.setText(userInfo.getCarType());
            // Puts the cursor after the last character; for example, a 5-character car type gives
            // selection index 5.
            editTextCarType.setSelection(userInfo.getCarType().length());
        }

        setRightActionText("完成");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Kept in a field because the response callback writes this exact value into the
                // cache and the event.
                cartype = editTextCarType.getText().toString().trim();
                if (TextUtils.isEmpty(cartype)) {
                    Toast.makeText(getContext(), "你输入的内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    doUpdateUser();
                }
            }
        });
    }


    private void doUpdateUser() {
        // Every argument except cartype comes from the cached userInfo, so the server receives the
        // current profile with only the car type changed.
        ApiHttpClient.updateUser(this, userInfo.getDriverId(), userInfo.getvName(), cartype, userInfo.getName(), userInfo.getCompany(), userInfo.getAge(),userInfo.getGender(), userInfo.getdAge(), new JsonCallback<UserInfo>(UserInfo.class) {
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
                // A code of 0 shows the server's message and keeps the old car type; any other
                // code is handled as success.
                if (code == 0) {
                    showWarnDialog(msg);
                } else {
                    userInfo.setCarType(cartype);
                    // Stored before posting, so listeners on the event find the new car type in
                    // the cache.
                    Hawk.put("KEY_USER_INFO", userInfo);
                    EventBus.getDefault().post(new EditInfo(4, cartype), "TAG_UPDATE_USERINFO");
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
