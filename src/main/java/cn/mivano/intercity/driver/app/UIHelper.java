/*
 * Starts screens in two ways: show launches any Activity class, and showFragment launches
 * CommonActivity with a fragment class name and an optional argument Bundle as extras. Every
 * launcher adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because starting an
 * activity from a plain Context such as the Application needs a new task. Fragments are named by
 * fully qualified class-name strings, so the compiler does not catch a renamed or moved fragment
 * class; this file must be changed with it. showServer is the only launcher that builds its own
 * arguments.
 */
package cn.mivano.intercity.driver.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** Opens screens: each showX hosts the named fragment in CommonActivity, handing the Bundle on. */
public class UIHelper {

    /**
     * finish only has an effect when the context is an Activity, and it runs after startActivity,
     * so the new screen is launched before the current one closes.
     */
    public static void show(Context context, Class<?> cls, boolean finish) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finish && context instanceof Activity) ((Activity) context).finish();
    }

    public static void showFragment(Context context, String fragmentClass, Bundle args) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(CommonActivity.EXTRA_FRAGMENT, fragmentClass);
        // A null args leaves EXTRA_ARGS out of the intent instead of putting a null Bundle, so the
        // receiving screen finds no such extra at all.
        if (args != null) intent.putExtra(CommonActivity.EXTRA_ARGS, args);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launchers without a Bundle parameter pass null, so their screens receive only the fragment
     * name.
     */
    public static void showLogin(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.LoginFragment", null); }
    public static void showRegister(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.RegisterFragment", null); }
    /**
     * The caller's Bundle is passed through as is; this class adds no keys to it.
     */
    public static void showRegister2(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.Register2Fragment", args); }
    public static void showForgotPaw(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.ForgotPasswrdFragment", null); }
    public static void showAddPsnger(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.AddPsngerFragment", null); }
    public static void showBankType(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.BankTypeFragment", null); }
    public static void showBindingCardNo(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.BindingCardNoFragment", null); }
    public static void showCar(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.CarTypeFragment", null); }
    /**
     * Opens the same fragment as showChengDuCardNo below, with the same null arguments, so the two
     * calls behave identically.
     */
    public static void showCardNo(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.CardNoFragment", null); }
    // No separate Chengdu card screen exists.
    public static void showChengDuCardNo(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.CardNoFragment", null); }
    public static void showDeposit(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.DepositFragment", null); }
    public static void showDepositInfo(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.DepositInfoFragment", null); }
    public static void showGasList(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.GasListFragment", null); }
    public static void showGasOrderInfo(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.GasOrderInfoFragment", args); }
    /**
     * Like the other Bundle-taking launchers, the keys inside args are chosen entirely by the
     * caller.
     */
    public static void showOrderInfo(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.OrderInfoFragment", args); }
    public static void showOrderList(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.OrderListFragment", null); }
    public static void showPay(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.PayQRCodeFragment", args); }
    public static void showPsngerPosition(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.PassengerPositionFragment", args); }
    public static void showSearchNavi(Context c, Bundle args) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.SearchNaviFragment", args); }
    public static void showServer(Context c) {
        Bundle args = new Bundle();
        args.putString("url", AppConfig.getBaseUrl() + "static/protocol.html");
        // "url" and "title" are the only keys this class ever puts into a Bundle itself.
        args.putString("title", "服务协议");
        showFragment(c, "cn.mivano.intercity.driver.ui.fragment.WebViewFragment", args);
    }
    public static void showSet(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.SetFragment", null); }
    public static void showAbout(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.AboutHelpFragment", null); }
    public static void showFeedBack(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.FeedBackFragment", null); }
    public static void showUserCenter(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.UserCenterFragment", null); }
    public static void showUpdatePhone(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.UpdatePhoneFragment", null); }
    public static void showVname(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.VnameFragment", null); }
    public static void showWallet(Context c) { showFragment(c, "cn.mivano.intercity.driver.ui.fragment.WalletFragment", null); }
}
