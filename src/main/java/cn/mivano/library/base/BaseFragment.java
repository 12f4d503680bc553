/*
 * The lifecycle is symmetric: setup in onCreate and onCreateView, with the hook beforeInitView
 * running ahead of initData. onDestroy undoes the setup by closing the waiting dialog, cancelling
 * OkHttp requests tagged with this fragment, and unregistering from the bus. The helper methods
 * show toasts, dialogs and toolbar changes, and most of them do nothing when no activity is
 * attached.
 */
package cn.mivano.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.mivano.library.utils.DialogUtils;
import cn.mivano.library.utils.KeyBoardUtils;
import cn.mivano.library.utils.ToastUtils;
import cn.mivano.library.view.SimpleDialog;
import cn.mivano.library.view.UpdateDialog;

import com.zhy.http.okhttp.OkHttpUtils;

import org.simple.eventbus.EventBus;

/**
 * Base fragment: inflates getLayoutId(), binds ButterKnife, then runs initData and initView (the
 * fragments read their arguments and stored values in initData and use them in initView).
 * Registers on the EventBus while it exists and forwards title and toolbar calls to its BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * Captured in onCreate, so it is set before any view hook runs.
     */
    protected Activity mActivity;
    protected View rootView;
    /**
     * Created on first use and then reused, so repeated calls update one dialog instead of
     * stacking several.
     */
    private SimpleDialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before the hooks so every hook can use the bound fields.
        ButterKnife.bind(this, rootView);
        beforeInitView();
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        hideWaitingDialog();
        // Cancels requests sent with this fragment as their tag, so their callbacks do not reach a
        // destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected int getLayoutId() {
        // Subclasses must override this, since onCreateView inflates whatever id it returns.
        return 0;
    }

    protected void beforeInitView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** Returns true when the fragment handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    protected void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    private BaseActivity host() {
        // Null when detached or hosted by another activity type; each forwarder below then does
        // nothing.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void setCustomTitle(String title) {
        if (host() != null) host().setCustomTitle(title);
    }

    public void setLeftActionText(@NonNull String text) {
        if (host() != null) host().setLeftActionText(text);
    }

    public void hideLeftAction() {
        if (host() != null) {
            host().hideLeftTextAction();
            host().hideLeftImageAction();
        }
    }

    public void hideRightAction() {
        if (host() != null) {
            host().hideRightTextAction();
            host().hideRightImageAction();
        }
    }

    public void setRightActionText(@NonNull String text) {
        if (host() != null) host().setRightActionText(text);
    }

    public void setRightActionListener(View.OnClickListener listener) {
        if (host() != null) host().setRightActionListener(listener);
    }

    protected void toast(@NonNull String message) {
        // Uses the application context so the toast does not hold on to the activity.
        if (getActivity() != null) ToastUtils.showShort(getActivity().getApplicationContext(), message);
    }

    protected void showWaitingDialog() {
        showWaitingDialog("请稍后...");
    }

    protected void showWaitingDialog(String message) {
        if (getActivity() == null) return;
        if (mWaitingDialog == null) mWaitingDialog = DialogUtils.getWaitDialog(getActivity());
        mWaitingDialog.setMessageText(message);
        // The guard avoids showing a dialog already on screen, while the message above still
        // updates.
        if (!mWaitingDialog.isShowing()) mWaitingDialog.show();
    }

    protected void hideWaitingDialog() {
        // Dismisses the dialog but keeps the instance for the next show.
        if (mWaitingDialog != null) mWaitingDialog.dismiss();
    }

    protected void showWarnDialog(String message) {
        DialogUtils.getWarnDialog(getActivity(), message).show();
    }

    protected void showConfirmDialog(String title, SimpleDialog.OnSimpleClickListener callback) {
        DialogUtils.getConfirmDialog(getActivity(), title, callback).show();
    }

    protected void showUpdateDialog(String title, UpdateDialog.OnSimpleClickListener onPositive, UpdateDialog.OnSimpleClickListener onNegative) {
        DialogUtils.getUpdateDialog(getActivity(), title, onPositive, onNegative).show();
    }

    protected void hideKeyboard() {
        if (getActivity() != null) KeyBoardUtils.hideKeyboard(getActivity());
    }
}
