/*
 * Fades the splash screen in over three seconds while an update check runs, then either offers an
 * upgrade or moves on to the runtime permission check. Once permissions are granted, it opens the
 * login screen and closes itself. The network callback and the animation-end listener share the
 * update result through mUpdateInfo. The animation end reads it whatever state it is in, so a
 * response that has not arrived after 3000 ms is treated like no update at all. The permissions
 * granted path arrives through BaseActivity calling permissionOK, which leads to doNext.
 */
package cn.mivano.intercity.driver.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.network.JsonCallback;
import cn.mivano.intercity.driver.network.ResponseInfo;
import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.base.BaseActivity;
import cn.mivano.library.entity.UpdateInfo;
import cn.mivano.library.utils.AppUtils;
import cn.mivano.library.utils.L;
import cn.mivano.library.view.UpdateDialog;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.rootView)
    View rootView;

    /**
     * Set only by checkUpdate's onResponse. It stays null if the request fails or has not answered
     * by the end of the fade.
     */
    private UpdateInfo mUpdateInfo;
    private boolean updateOK = false;

    private static final String _className = SplashActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // From API 23, changing system settings needs a separate grant on a settings screen rather
        // than a runtime permission. That screen is launched with request code 1 only when the
        // grant is missing, and the splash animation below is started either way.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        }

        // Inherited field. It is passed to checkPermissions on every exit from the animation
        // except the one that opens the download link and finishes.
        needPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        // The fade runs from 30% to full opacity. Its 3000 ms is also the window the update
        // request has to answer in, since the result is read in onAnimationEnd.
        aa.setDuration(3000);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //检测升级
                checkUpdate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No update info means the request failed, has not answered yet, or returned
                // nothing, so the flow goes straight to permissions.
                if (mUpdateInfo == null) {
                    checkPermissions(needPermissions);
                } else {
                    // The server sends these flags as strings: only "1" becomes true, and any
                    // other value, including null, becomes false.
                    AppContext.getInstance().setCanRegister("1".equals(mUpdateInfo.getCanRegister()));
                    AppContext.getInstance().setAddGas("1".equals(mUpdateInfo.getAddGas()));
                    String newVersionName = mUpdateInfo.getVersionName();
                    String currentVersionName = AppUtils.getVersionName(mActivity);
                    MyLogger.log(_className + ".onAnimationEnd--服务器版本号 : " + newVersionName);
                    MyLogger.log(_className + ".onAnimationEnd--当前版本号 : " + currentVersionName);
                    MyLogger.log(_className + ".onAnimationEnd--新版App下载地址 : " + mUpdateInfo.getDownUrl());
                    // Version names are compared as plain strings. For example, server "2.1.0"
                    // against local "2.0.5" differ and show the dialog, and "2.0" against "2.0.0"
                    // also count as different. An empty or null server version skips the upgrade.
                    if (TextUtils.isEmpty(newVersionName) || currentVersionName.equals(newVersionName)) {
                        checkPermissions(needPermissions);
                    } else {
                        // 检测到有新的版本
                        showUpdateDialog(mUpdateInfo.getRemark(), new UpdateDialog.OnSimpleClickListener() {
                            @Override
                            public void onClick(UpdateDialog simpleDialog) {
                                // Confirming opens the download URL and finishes the splash
                                // without checking permissions, so login is not reached on this
                                // path.
                                AppUtils.openUrl(mActivity, mUpdateInfo.getDownUrl());
                                finish();
                                simpleDialog.dismiss();
                            }
                        }, new UpdateDialog.OnSimpleClickListener() {
                            @Override
                            public void onClick(UpdateDialog simpleDialog) {
                                // Declining the upgrade rejoins the normal permission flow.
                                checkPermissions(needPermissions);
                                simpleDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        //启动图片设置动画
        rootView.startAnimation(aa);

    }

    private void checkUpdate() {
        MyLogger.log(SplashActivity.class.getSimpleName() + ".checkUpdate--检查更新...");
        // onError is empty, so on failure mUpdateInfo keeps its previous value and only onAfter
        // runs.
        ApiHttpClient.update(this, new JsonCallback<UpdateInfo>(UpdateInfo.class) {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(ResponseInfo<UpdateInfo> response) {
                // Only the first element of the returned data list is used.
                mUpdateInfo = response.getData().get(0);
                MyLogger.log(_className + ".checkUpdate.onResponse--" + response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                L.d("checkUpdateFinish");
                updateOK = true;
                // onAfter runs after either outcome and sets the inherited isNeedCheck flag once
                // the request is finished.
                isNeedCheck = true;
            }
        });
    }

    @Override
    protected void permissionOK() {
        super.permissionOK();
        L.d("permissionOK");
        doNext();
    }

    private void doNext() {
        // Finishing after starting login keeps the splash out of the back stack.
        UIHelper.showLogin(this);
        finish();
    }

}
