/*
 * Runs the setup steps shared by every screen and gives subclasses hooks to override. onCreate
 * restores Icepick state, sets the layout from getLayoutId, binds views through ButterKnife,
 * builds the toolbar and finally calls init. initToolbar can inflate a custom bar with a centered
 * title and left/right slots, each showing either text or an image, with clicks sent to
 * onLeftAction and onRightAction. The class also offers toasts and a reusable waiting dialog. A
 * runtime permission flow requests missing permissions, offers the settings screen on denial and
 * repeats the check in onResume after returning. onDestroy dismisses the dialog and cancels HTTP
 * requests tagged with this activity.
 */
package cn.mivano.library.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.library.R;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.utils.DialogUtils;
import cn.mivano.library.utils.KeyBoardUtils;
import cn.mivano.library.utils.MyLogger;
import cn.mivano.library.utils.ToastUtils;
import cn.mivano.library.view.SimpleDialog;
import cn.mivano.library.view.UpdateDialog;

import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Activity 提供了头部菜单,基础工具栏等方法
 * <p>
 * 注意：这个项目用到了 butterknife 把控件绑定都移到了这个类
 * <p>在返回 ImageView 时 使用 hasBackButton 返回
 * true 会直接添加返回按钮,</p>
 */
public class BaseActivity extends AppCompatActivity {


    /*权限申请的请求码*/
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Prefix for the log lines written by checkPermissions.
     */
    private static final String _className = "BaseActivity";

    /**
     * Looked up by R.id.toolbar only when getLayoutId is nonzero; otherwise it stays null and
     * initToolbar does nothing.
     */
    protected Toolbar mToolbar;
    protected ActionBar mActionBar;

    /**
     * Holds this instance, so anonymous listeners and subclasses can reach the activity without
     * qualified this.
     */
    protected Activity mActivity;
    protected LayoutInflater mInflater;

    /**
     * These stay null when getToolbarCustomView returns 0, which turns every show, hide and
     * set-action method into a no-op.
     */
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivLeft;
    private ImageView ivRight;

    /**
     * Created lazily by the first showWaitingDialog call and reused for later calls.
     */
    private SimpleDialog mWaitingDialog;


    /*需要校验的权限*/
    protected String[] needPermissions = {};
    /* 是否需要在 onResume 时检测权限 */
    protected boolean isNeedCheck = false;

    /*权限校验是否通过，有的页面需要授权后才能使用，就需要使用到了*/
    protected boolean checkOK = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the subclass's Icepick-annotated fields into the bundle so onCreate can restore
        // them.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring before the layout and the hooks means init and onAfterSetContentLayout already
        // see the restored field values.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // 0 means this class sets no content view, so no toolbar is looked up.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            mToolbar = (Toolbar) ButterKnife.findById(this, R.id.toolbar);
        }
        mActivity = this;
        mInflater = getLayoutInflater();

        // Runs even when getLayoutId is 0, so the default ButterKnife.bind still runs.
        onAfterSetContentLayout();
        initToolbar(mToolbar);
        // Called last, so a subclass's init can rely on bound views and a ready toolbar.
        init(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item behaves like the back key; the event still goes to super, and its
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟数据统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟数据统计
        MobclickAgent.onResume(this);
        // isNeedCheck is switched on by startAppSettings, so coming back from the settings screen
        // checks the permissions again.
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing over a finished
        // activity.
        hideWaitingDialog();
        // Cancels pending OkHttpUtils requests that were tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        mActionBar = null;
        mToolbar = null;
        super.onDestroy();
    }

    /**
     * 返回actionBar 的大小
     *
     * @return
     */
    protected int getActionBarSize() {
        // Only the actionBarSize attribute is requested, so its value sits at index 0 of the
        // TypedArray.
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        TypedArray typedArray = obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        // Gives the size in pixels, or -1 if the theme does not define the attribute.
        int actionBarSize = typedArray.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        // The TypedArray must be recycled once read.
        typedArray.recycle();
        return actionBarSize;
    }

    /**
     * 相当于 onCreate
     */
    protected void init(Bundle savedInstanceState) {

    }


    /**
     * mActionBar must be assigned before the title calls at the end, because without a custom view
     * they fall back to the action bar. The custom view is added with MATCH_PARENT params so it
     * fills the bar. hasBackButton adds an up arrow whose click calls onBackPressed.
     */
    protected void initToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        // setContentInsetsAbsolute takes pixels, so this is a 16 px inset on each side, not 16 dp.
        toolbar.setContentInsetsAbsolute(16, 16);
        toolbar.setPadding(0, 0, 0, 0);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();

        int customView = getToolbarCustomView();

        if (customView != 0) {
            View toolView = inflateView(customView);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mToolbar.addView(toolView, params);

            tvTitle = (TextView) toolView.findViewById(R.id.custom_title);
            tvLeft = (TextView) toolView.findViewById(R.id.tv_left);
            tvRight = (TextView) toolView.findViewById(R.id.tv_right);
            // The custom layout must contain custom_title, tv_left and tv_right, because their
            // colors are set without a null check.
            tvTitle.setTextColor(getTextColor());
            tvLeft.setTextColor(getTextColor());
            tvRight.setTextColor(getTextColor());

            ivLeft = (ImageView) toolView.findViewById(R.id.iv_left);
            ivRight = (ImageView) toolView.findViewById(R.id.iv_right);

            // By default getLeftActionText returns R.string.back, so the left slot shows text and
            // hides its image. When it returns 0, both views keep the visibility given in the
            // layout.
            if (getLeftActionText() != 0) {
                setLeftActionText(getLeftActionText());
                tvLeft.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.GONE);
            }

            // By default getRightActionText returns 0, so the right slot keeps the layout's
            // visibility until a subclass sets text or an image.
            if (getRightActionText() != 0) {
                setRightActionText(getRightActionText());
                tvRight.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
            }
            // The text and the image on each side go to the same hook, so switching between them
            // with the set methods does not change what a click does.
            if (tvLeft != null) {
                tvLeft.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        onLeftAction();
                    }
                });
            }

            if (tvRight != null) {
                tvRight.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onRightAction();
                    }
                });
            }

            if (ivLeft != null) {
                ivLeft.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onLeftAction();
                    }
                });
            }

            if (ivRight != null) {
                ivRight.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onRightAction();
                    }
                });
            }
        }

        if (hasBackButton()) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.left);
            toolbar.setNavigationOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onBackPressed();
                }
            });
        }

        // setToolbarTitle(int) ignores 0. Otherwise the text goes to the custom title when there
        // is one, else to the action bar.
        setToolbarTitle(getToolbarTitle());
        setToolbarSubTitle(getToolbarSubTitle());

    }

    /**
     * 设置Toolbar 的 中间的Text
     *
     * @param text
     */
    protected void setToolbarTitle(String text) {
        // The custom title takes precedence; the action bar title is used only when no custom view
        // was inflated.
        if (tvTitle != null) {
            tvTitle.setText(text);
        } else if (mActionBar != null) {
            mActionBar.setTitle(text);
        }
    }

    /**
     * 设置Toolbar 的 中间的Text
     *
     * @param text
     */
    protected void setToolbarTitle(int text) {
        // 0 means no title; this guard keeps 0 away from getString.
        if (text != 0) {
            setToolbarTitle(getString(text));
        }
    }

    /**
     * 设置Toolbar 标题的下面的subTitle的Text
     *
     * @param text
     */
    protected void setToolbarSubTitle(String text) {
        // The custom bar has no subtitle view, so a subtitle is shown only on the plain action
        // bar.
        if (tvTitle == null && mActionBar != null) {
            mActionBar.setSubtitle(text);
        }
    }

    /**
     * 设置Toolbar 标题的下面的subTitle的Text
     *
     * @param text
     */
    protected void setToolbarSubTitle(int text) {
        if (text != 0) {
            setToolbarSubTitle(getString(text));
        }
    }

    /**
     * 设置标题的头部的文字
     *
     * @param string
     */
    public void setCustomTitle(String string) {
        if (tvTitle != null) {
            tvTitle.setText(string);
        }

    }

    /**
     * Unlike setToolbarTitle, there is no action bar fallback; without a custom view this does
     * nothing.
     */
    public void setCustomTitle(@StringRes int string) {
        if (tvTitle != null) {
            tvTitle.setText(string);
        }

    }

    protected void onAfterSetContentLayout() {
        // Binds the subclass's ButterKnife fields to views in the content layout just set.
        ButterKnife.bind(this);
    }

    protected int getLayoutId() {
        // 0 makes onCreate skip setContentView and the toolbar lookup.
        return 0;
    }

    /**
     * 修改 custom 以获取字体颜色
     *
     * @return
     */
    protected int getTextColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * Return 0 to skip the custom bar and use the standard action bar title and subtitle.
     */
    protected int getToolbarCustomView() {
        return R.layout.tiza_toolbar_custom_view;
    }

    protected View inflateView(int id) {
        // Inflated with a null root, so layout params in the XML root are dropped; initToolbar
        // supplies MATCH_PARENT params when adding the view.
        return mInflater.inflate(id, null);
    }

    protected int getToolbarTitle() {
        return R.string.app_name;
    }

    /**
     * 返回SubTitle 位0 隐藏，更多的情况下使用Left Right 的Text
     *
     * @return
     */
    protected int getToolbarSubTitle() {
        // With 0, no subtitle is set. A nonzero value shows only when there is no custom view.
        return 0;
    }

    protected boolean hasBackButton() {
        return false;
    }

    protected void onLeftAction() {
        // By default the left slot behaves like the back key.
        onBackPressed();
    }

    protected void onRightAction() {

    }

    /**
     * 返回 Left Text 的资源ID 默认是R.string.back
     * @return
     */
    protected int getLeftActionText() {
        return R.string.back;
    }

    protected int getRightActionText() {
        return 0;
    }

    public void setLeftActionText(@StringRes int resource) {
        setLeftActionText(getString(resource));
    }

    public void setLeftActionText(@NonNull String resource) {
        // Assumes ivLeft exists whenever tvLeft does. Shows the text and hides the image in the
        // same slot.
        if (tvLeft != null) {
            tvLeft.setText(resource);
            tvLeft.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.GONE);
        }
    }

    public void setLeftActionResource(@DrawableRes int resource) {
        // A 0 resource is ignored. The drawable is set as the background, not the image source,
        // and the text in the slot is hidden.
        if (ivLeft != null && resource != 0) {
            ivLeft.setBackgroundResource(resource);
            tvLeft.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setRightActionText(@StringRes int resource) {
        setRightActionText(getString(resource));
    }

    public void setRightActionText(@NonNull String resource) {
        if (tvRight != null) {
            tvRight.setText(resource);
            tvRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        }
    }

    public void setRightActionResource(@DrawableRes int resource) {
        if (ivRight != null && resource != 0) {
            ivRight.setBackgroundResource(resource);
            tvRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the listeners set in initToolbar, so after this call onRightAction no longer runs
     * for either right view.
     */
    public void setRightActionListener(View.OnClickListener listener) {
        if (tvRight != null) {
            tvRight.setOnClickListener(listener);
        }
        if (ivRight != null) {
            ivRight.setOnClickListener(listener);
        }
    }

    public void showLeftTextAction() {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftTextAction() {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
    }

    public void showLeftImageAction() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftImageAction() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
    }

    public void showRightTextAction() {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightTextAction() {
        if (tvRight != null) {
            tvRight.setVisibility(View.GONE);
        }
    }

    public void showRightImageAction() {
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightImageAction() {
        if (ivRight != null) {
            ivRight.setVisibility(View.GONE);
        }
    }


    protected void toast(@NonNull String message) {
        // Uses the application context, so the toast does not hold on to this activity.
        ToastUtils.showShort(getApplicationContext(), message);
    }

    protected void toast(@StringRes int message) {
        toast(getString(message));
    }




    /**
     * If the dialog is already showing, nothing changes, including its current message.
     */
    protected void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = DialogUtils.getWaitDialog(this);
        }
        if (!isWaitingDialogShowing()) {
            mWaitingDialog.setMessageText("请稍后...").show();
        }
    }

    protected void showWaitingDialog(String title) {
        if (mWaitingDialog == null) {
            mWaitingDialog = DialogUtils.getWaitDialog(this);
        }
        // If the dialog is already up, only its message changes; otherwise it is shown with the
        // new message.
        if (isWaitingDialogShowing()) {
            mWaitingDialog.setMessageText(title);
        } else {
            mWaitingDialog.setMessageText(title).show();
        }
    }

    protected boolean isWaitingDialogShowing() {
        // False when no waiting dialog has been created yet.
        return mWaitingDialog == null ? false : mWaitingDialog.isShowing();
    }

    protected void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    protected void showWarnDialog(String message) {
        DialogUtils.getWarnDialog(this, message).show();
    }

    protected void showConfirmDialog(String title, SimpleDialog.OnSimpleClickListener callback) {
        DialogUtils.getConfirmDialog(this, title, callback).show();
    }

    protected void showCustomConfirmDialog(String title, String okButton, String cancelButton,
                                           SimpleDialog.OnSimpleClickListener onPositive, SimpleDialog.OnSimpleClickListener onNegative) {
        DialogUtils.getCustomConfirmDialog(this, title, okButton, cancelButton, onNegative, onPositive).show();
    }

    protected void showUpdateDialog(String title, UpdateDialog.OnSimpleClickListener onPositive, UpdateDialog.OnSimpleClickListener onNegative) {
        DialogUtils.getUpdateDialog(this, title, onPositive, onNegative).show();
    }

    protected Context getCurrentContext() {
        return this;
    }

    protected void hideKeyboard() {
        KeyBoardUtils.hideKeyboard(this);
    }

    /**
     * Requests every missing permission in one call under PERMISSON_REQUESTCODE, and the answer
     * arrives in onRequestPermissionsResult. If none are missing, permissionOK runs at once. For
     * example, the default empty needPermissions passed from onResume yields an empty list and
     * sets checkOK directly.
     */
    protected void checkPermissions(String... needPermissions) {

        List<String> needRequestPermissonList = findDeniedPermissions(needPermissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);

            MyLogger.log(_className + ".checkPermissions" + "--权限有问题");


        } else {
            permissionOK();

            MyLogger.log(_className + ".checkPermissions" + "--权限没有问题");
        }
    }


    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        // A permission is listed if it is not granted, or if the system says a rationale should be
        // shown for it. An empty input yields an empty list.
        for (String perm : permissions) {
            /*
			 * checkSelfPermission检查是否拥有指定的权限
			 * PackageManager.PERMISSION_GRANTED表示允许
			 */
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager
                    .PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
            /*
		     * 没有权限需要申请
			 * 或者shouldShowRequestPermissionRationale返回True的处理
			 */
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }


    /**
     * 检测是否所有的权限都已经授权验证方法
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Any single non-granted result fails the check. An empty results array counts as all
        // granted.
        for (int result : grantResults) {
            //常量PackageManager.PERMISSION_GRANTED表示允许的权限
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only answers to PERMISSON_REQUESTCODE are handled. A single denial shows the settings
        // dialog and stops the onResume check. When all are granted, permissionOK runs here only
        // while the onResume check is off; otherwise that check calls it on the resume that follows.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            } else if (!isNeedCheck) {
                permissionOK();
            }
        }
    }


    /**
     * 显示提示缺少权限的dialog
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled, so the user must choose between exiting (finish) and
        // opening the app's settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝，退出应用
        builder.setNegativeButton(R.string.exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Set before leaving the screen, so the onResume that follows the return from settings
        // checks the permissions again.
        isNeedCheck = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name opens its own details page in system
        // settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 权限开启确认
     */
    protected void permissionOK() {
        checkOK = true;
    }
}
