/*
 * The driver's profile tab: it shows the name, vehicle, score and head image from the UserInfo
 * saved in Hawk at login, and sends each row tap to the matching screen through UIHelper. Logout
 * is blocked while an order is stored, asks to finish the shift while key_state is 1, and
 * otherwise clears the saved password and returns to login. Two EventBus subscribers refresh the
 * head image after a login and the name after an edit.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.mivano.intercity.driver.MainActivity;
import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.entity.EditInfo;
import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.view.SimpleDialog;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import org.simple.eventbus.Subscriber;

public class MeFragment extends BaseFragment {

    @BindView(R.id.viewInfo) RelativeLayout viewInfo;
    @BindView(R.id.imageViewHead) ImageView imageViewHead;
    @BindView(R.id.textViewDriverName) TextView textViewDriverName;
    @BindView(R.id.ratingBarSmall) RatingBar ratingBarSmall;
    @BindView(R.id.textViewAssess) TextView textViewAssess;
    @BindView(R.id.viewCar) RelativeLayout viewCar;
    @BindView(R.id.viewSet) RelativeLayout viewSet;
    @BindView(R.id.viewWallet) View viewWallet;

    private float assess;//司机评分

    private String ratAssess;
    /**
     * Read once when the instance is created; later Hawk writes do not reach this field, unlike
     * loginSuccess, which reads the store again.
     */
    private UserInfo userInfo = Hawk.get("KEY_USER_INFO",null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The points string must parse as a float for the rating bar; the text view shows the raw
        // string, e.g. "4.5" shows as text and sets a rating of 4.5.
        ratAssess = userInfo.getPoints();
        assess = Float.parseFloat(ratAssess);
        // Name and vName are joined with a dot separator; onEdit rebuilds the same format.
        textViewDriverName.setText(userInfo.getName()+"  ●  "+userInfo.getvName());
        textViewAssess.setText(userInfo.getPoints());
        ratingBarSmall.setRating(assess);

        //加载图片
        Picasso.with(getActivity())
                .load(userInfo.getHeadUrl())
                .placeholder(R.drawable.driver_head_circle)
                .error(R.drawable.driver_head_circle)
                .into(imageViewHead);
    }

    @OnClick({R.id.viewInfo,R.id.viewTrp,R.id.viewCar,R.id.viewSet,R.id.viewLogout,R.id.viewWallet})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.viewInfo://个人信息
                UIHelper.showUserCenter(getActivity());
                break;
            case R.id.viewTrp://我的行程
                UIHelper.showOrderList(getActivity());
                break;
            case R.id.viewCar://车辆
                UIHelper.showCar(getActivity());
                break;
            case R.id.viewWallet://钱包
                UIHelper.showWallet(getActivity());
                break;
            case R.id.viewSet://设置
                UIHelper.showSet(getActivity());
                break;
            case R.id.viewLogout://退出
                // Any stored order blocks logout with a spoken prompt, and the method returns
                // before any dialog is shown.
                if(Hawk.get("KEY_ORDER_INFO")!=null){
                    BaiduTTS.speak("请完成当前订单后退出");
                    return;
                }
                // Confirming calls MainActivity.check with fixed arguments, so the host activity
                // must be a MainActivity.
                if(Hawk.get("key_state",0)==1){
                    showConfirmDialog("收车后才可退出,立即收车?", new SimpleDialog.OnSimpleClickListener() {
                        @Override
                        public void onClick(SimpleDialog simpleDialog) {
                            simpleDialog.dismiss();
                            ((MainActivity)mActivity).check(1,0,"0");
                        }
                    });
                    return;
                }
                showConfirmDialog("确定退出?", new SimpleDialog.OnSimpleClickListener() {
                    @Override
                    public void onClick(SimpleDialog simpleDialog) {
                        // Only the password is removed: LoginFragment still prefills the phone,
                        // but its auto-login needs both values, so the driver must log in by hand.
                        Hawk.remove("KEY_USER_PASSWD");
                        UIHelper.showLogin(mActivity);
                        // The hosting activity is finished after the login screen is launched.
                        getActivity().finish();
                        simpleDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = "TAG_LOGIN_SUCCESS")
    private void loginSuccess(boolean pB){
        // Reads the stored user again because the userInfo field may hold older data; the boolean
        // payload is not used.
        UserInfo _userInfo = Hawk.get("KEY_USER_INFO",null);
        //加载图片
        Picasso.with(mActivity)
                .load(_userInfo.getHeadUrl())
                .placeholder(R.drawable.driver_head_circle)
                .error(R.drawable.driver_head_circle)
                .into(imageViewHead);
    }

    @Subscriber(tag = "TAG_UPDATE_USERINFO")
    private void onEdit(EditInfo info){
        // Only type 1 (name change) is handled, and other types are ignored; the vName part comes
        // from the userInfo read when the fragment was created.
        int type = info.getType();
        switch (type){
            case 1://更新昵称
                String name = info.getValue();
                textViewDriverName.setText(name+"  ●  "+userInfo.getvName());
                break;
        }
    }
}
