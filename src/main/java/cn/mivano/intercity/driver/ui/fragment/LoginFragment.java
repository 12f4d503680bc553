/*
 * Login screen: fills the phone and password boxes from Hawk storage and logs in automatically
 * when both are saved. On a tap, onClick opens registration or password recovery, or validates the
 * input and calls ApiHttpClient.login. A successful reply saves the credentials, the first
 * UserInfo, the driver id, the city-route lines and the MQTT host and port, sets AppContext flags,
 * then opens MainActivity. userName and passWord are shared between the prefill, the validation
 * and the success handler.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.MainActivity;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.intercity.driver.ui.dialog.BankDialog;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.utils.AppUtils;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class LoginFragment extends BaseFragment {

    /**
     * Used as a prefix for log lines in doLogin.
     */
    private static final String _className = LoginFragment.class.getSimpleName();

    @BindView(R.id.editTextPhone)
    EditText editTextPhone;

    @BindView(R.id.editTextPasswd)
    EditText editTextPasswd;

    @BindView(R.id.buttonLogin)
    Button buttonLogin;

    /**
     * These fields hold the saved credentials first, then the trimmed input from checkLogin; the
     * success callback saves whatever they hold at that point.
     */
    private String userName;
    private String passWord;

    private BankDialog bankDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {
        // An empty default on first run makes the auto-login check in initView fail.
        userName = Hawk.get("KEY_USER_NAME", "");
        passWord = Hawk.get("KEY_USER_PASSWD","");
    }

    @Override
    protected void initView() {
        setLeftActionText("退出");
        editTextPhone.setText(userName);
        editTextPasswd.setText(passWord);
        // performClick goes through the bound listener into onClick, so saved credentials get the
        // same validation as typed ones.
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)){
            buttonLogin.performClick();
        }
    }

    @OnClick({R.id.textViewregister, R.id.textViewpassword, R.id.buttonLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewregister://注册
                // When registration is off, only a toast is shown.
                if(AppContext.getInstance().isCanRegister())
                    UIHelper.showRegister(getActivity());
                else
                    toast("暂未开放");
                break;
            case R.id.textViewpassword://忘记密码
                UIHelper.showForgotPaw(getActivity());
                break;
            case R.id.buttonLogin://登录
                // An empty result means the input passed every check.
                String checkLogin = checkLogin();
                if(TextUtils.isEmpty(checkLogin))
                    doLogin();
                else
                    showWarnDialog(checkLogin);
                break;
        }
    }

    /**
     * The phone is checked first, and the password is read only when the phone passes, so on a bad
     * phone passWord keeps its earlier value; the first failing rule's message is returned,
     * otherwise an empty string.
     */
    private String checkLogin() {
        String warmMsg = "";
        userName = editTextPhone.getText().toString().trim();
        if(!AppUtils.isMobile(userName)){
            warmMsg = "请输入正确的手机号";
        }else{
            passWord = editTextPasswd.getText().toString().trim();
            if(passWord.length()==0){
                warmMsg = "请输入密码";
            }
        }
        return warmMsg;
    }

    private void doLogin(){
        ApiHttpClient.login(
                LoginFragment.this,
                userName,
                passWord,
                "0",
                "0",
                AppUtils.getVersionName(getActivity()),
                new JsonCallback<UserInfo>(UserInfo.class){
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showWaitingDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideWaitingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        toast("登录失败");
                    }

                    @Override
                    public void onResponse(ResponseInfo<UserInfo> response) {
                        int code = response.getCode();
                        String message = response.getMessage();
                        // A code of 0 is the failure path, and the server's message is shown as a
                        // warning.
                        if(code==0){
                            showWarnDialog(message);
                        }else{
                            List<UserInfo> userInfo = response.getData();
                            // A reply with no user record counts as a failed login even if the
                            // code was not 0.
                            if(userInfo==null || userInfo.size()==0){
                                toast("登录失败");
                            }else{
                                //保存用户信息
                                Hawk.put("KEY_USER_NAME", userName);
                                // Saved so that the next initData prefills both boxes and triggers
                                // auto-login.
                                Hawk.put("KEY_USER_PASSWD", passWord);

                                // Only the first record in the list is used.
                                UserInfo _userInfo = userInfo.get(0);
                                Hawk.put("KEY_USER_INFO", _userInfo);
                                Hawk.put("KEY_USER_ID",_userInfo.getDriverId());

                                //登陆成功,,将布尔标志设为true
                                AppContext.getInstance().setLogin(true);

                                //城际司机: 按 "id|名称,id|名称" 解析往返线路
                                if(1==_userInfo.getIsCity() && _userInfo.getLine().matches("[^,]*\\|[^,]+,[^,]*\\|[^,]+.*")){
                                    // The pattern ensures at least two comma parts, each with a
                                    // pipe followed by a non-empty name, so line[1], go[1] and
                                    // back[1] exist. Example "12|A,34|B": go is {"12","A"} and
                                    // back is {"34","B"}.
                                    String[] line = _userInfo.getLine().split(",");
                                    String[] go = line[0].split("\\|");
                                    String[] back = line[1].split("\\|");

                                    //清除原有线路
                                    AppContext.getInstance().clearLine();
                                    // With the example above, line "12" gets the label "A  ->  B"
                                    // running from A to B, and line "34" gets the reverse.
                                    AppContext.getInstance().putLine(go[0],go[1]+"  ->  "+back[1],go[1],back[1]);
                                    AppContext.getInstance().putLine(back[0],back[1]+"  ->  "+go[1],back[1],go[1]);

                                    AppContext.getInstance().setCity(true);
                                }else{
                                    // This branch does not call clearLine, so lines stored earlier
                                    // remain in AppContext.
                                    AppContext.getInstance().setCity(false);
                                }

                                //mqtt对应的adress
                                String _mqtt = _userInfo.getMqtt();
                                MyLogger.log(_className+".doLogin--_mqtt : "+_mqtt);
                                String _mqttHost="";
                                int _mqttPort=1883;
                                // Expected form "host:port", e.g. "h:1884" gives host "h" and port
                                // 1884. A null value, a missing colon or a port that is not a
                                // number throws, and the catch resets both host and port to fixed
                                // fallbacks, even when the host part was read.
                                try{
                                    _mqttHost = _mqtt.split(":")[0];
                                    _mqttPort = Integer.parseInt(_mqtt.split(":")[1]);
                                }catch (Exception e){
                                    _mqttHost = "203.0.113.10";
                                    _mqttPort = 1883;
                                }finally {
                                    //将_mqttHost和_mqttPort放到Hawk中去
                                    Hawk.put("KEY_MQTT_HOST",_mqttHost);
                                    // Runs on both paths, so Hawk always receives a host and a
                                    // port.
                                    Hawk.put("KEY_MQTT_PORT",_mqttPort);
                                }

                                // MainActivity is opened only after all the values above are
                                // stored.
                                UIHelper.show(getActivity(),MainActivity.class,true);
                            }
                        }
                    }
                });
    }
}
