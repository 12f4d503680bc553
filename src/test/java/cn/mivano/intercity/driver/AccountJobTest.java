/*
 * Robolectric tests that type and click through the register screens and the Me screen's account
 * pages, using helpers shared with the other job tests. Tests that change an account first make
 * their own driver through newDriver, so the shared login used elsewhere keeps its profile. Most
 * server steps are followed by waitMain(1500) before the resulting dialog, toast or next screen is
 * checked. started consumes the next started intent, so each navigation is checked right after its
 * click.
 */
package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.DispatchJobTest.dialogText;
import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static cn.mivano.intercity.driver.ScreensJobTest.click;
import static cn.mivano.intercity.driver.ScreensJobTest.follow;
import static cn.mivano.intercity.driver.ScreensJobTest.open;
import static cn.mivano.intercity.driver.ScreensJobTest.smsCode;
import static cn.mivano.intercity.driver.ScreensJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** Registering and the Me screen's account pages, typed into as a user does, against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Before
    public void servers() throws Exception {
        // The stub servers are started before every test, because each test calls the API through
        // the app or through post.
        StubServers.start();
    }

    /**
     * Posts a raw form body to the stub server's driver API and requires HTTP 200; the response
     * body is not read.
     */
    private static void post(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/driver/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form is written as given, without URL-encoding, and the callers pass only digits
            // and fixed words.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A driver of its own for a test that changes the account, made through the server's register call. */
    private static void newDriver(String phone) throws Exception {
        // The code requested by verify is read back with smsCode and sent to register. The new
        // driver is then logged in with password 123456, so later screens act on that account.
        post("verify", "phone=" + phone);
        post("register", "phone=" + phone + "&pwd=123456&verCode=" + smsCode(phone));
        LoginJobTest.login(LoginJobTest.openLogin(), phone, "123456");
    }

    private static String started(CommonActivity a) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // start, or null when none is left.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        // The result is the fragment name carried in EXTRA_FRAGMENT, which is why the checks use
        // endsWith on a class name.
        return next == null ? null : next.getStringExtra(CommonActivity.EXTRA_FRAGMENT);
    }

    static String text(CommonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerChecksPhoneCodeAndPasswordsThenTheCityStepMakesTheDriver() throws Exception {
        CommonActivity a = open("RegisterFragment");
        // A seven-digit phone fails the local format check, so a dialog appears without waiting on
        // the server.
        type(a, R.id.editTextPhone, "1390000");
        click(a, R.id.buttonVerify);
        assertEquals("请输入正确的手机号", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13800000001");
        // A phone that is already registered is refused after the verify call, so this step waits
        // for the server.
        click(a, R.id.buttonVerify);
        waitMain(1500);
        assertEquals("该手机号已注册", dialogText(ShadowDialog.getLatestDialog(), null));

        type(a, R.id.editTextPhone, "13900000031");
        click(a, R.id.buttonVerify);
        waitMain(1500);
        String code = smsCode("13900000031");
        // The phone differs from the one the code was sent to, and the passwords also differ, yet
        // the code error is shown first.
        type(a, R.id.editTextPhone, "13900000032"); // not the phone the code was sent to
        type(a, R.id.editTextVerify, code);
        type(a, R.id.editTextPasswd, "abc123");
        type(a, R.id.editTextConfirmPasswd, "abc124");
        click(a, R.id.buttonRegister);
        waitMain(1500);
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13900000031");
        // Picks a six-digit code that differs from the real one. Step 1 accepts it with the right
        // phone and reports the password mismatch instead.
        type(a, R.id.editTextVerify, "000000".equals(code) ? "111111" : "000000"); // the server checks it at step 2
        click(a, R.id.buttonRegister);
        waitMain(1500);
        assertEquals("两次输入密码不一致", dialogText(ShadowDialog.getLatestDialog(), null));

        type(a, R.id.editTextConfirmPasswd, "abc123");
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewProtocol).getVisibility());
        // Unticking the agreement blocks registration with the agreement message, and ticking it
        // again lets step 1 pass.
        click(a, R.id.imageViewSelect); // the agreement unticked
        click(a, R.id.buttonRegister);
        waitMain(1500);
        assertEquals("请同意示例平台服务协议", dialogText(ShadowDialog.getLatestDialog(), null));
        click(a, R.id.imageViewSelect);
        click(a, R.id.buttonRegister);
        waitMain(1500);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        // The city step is built from the intent that step 1 started, and its second radio button
        // is the one chosen.
        CommonActivity step2 = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        RadioGroup cities = (RadioGroup) step2.findViewById(R.id.radioGroupCity);
        assertEquals("苏州", ((RadioButton) cities.getChildAt(1)).getText().toString());
        cities.getChildAt(1).performClick();
        click(step2, R.id.tv_right);
        waitMain(1500);
        // The wrong code is caught only at the city step, so the real code is typed on the first
        // screen and both steps are redone.
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextVerify, code);
        click(a, R.id.buttonRegister);
        waitMain(1500);
        next = Shadows.shadowOf(a).getNextStartedActivity();
        step2 = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        ((RadioGroup) step2.findViewById(R.id.radioGroupCity)).getChildAt(1).performClick();
        click(step2, R.id.tv_right);
        waitMain(1500);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Success shows a toast and moves on to the login screen.
        assertTrue(started(step2).endsWith("LoginFragment"));
        // The stub server log must record the new phone together with city 2.
        assertTrue(new String(Files.readAllBytes(Paths.get("target/stub-server.log")), "UTF-8").contains("phone 13900000031 city 2"));
        // The same step again: the server's refusal is shown.
        CommonActivity again = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        // Submitting the same city step again is refused, because the phone is now registered.
        click(again, R.id.tv_right);
        waitMain(1500);
        assertEquals("该手机号已注册", dialogText(ShadowDialog.getLatestDialog(), null));

        CommonActivity login = LoginJobTest.openLogin();
        LoginJobTest.login(login, "13900000031", "abc123");
        // The new account logs in with the password chosen at registration and reaches
        // MainActivity.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meShowsTheProfileOpensItsPagesAndLogsOut() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("MeFragment");
        // The header joins the driver's name and plate with a spaced bullet.
        assertEquals("张师傅  ●  鄂A12345", text(a, R.id.textViewDriverName));
        assertEquals("4.8", text(a, R.id.textViewAssess));
        click(a, R.id.viewInfo);
        // follow opens the screen that the click started, here the user center.
        CommonActivity center = follow(a);
        assertEquals("姓名: 张师傅", text(center, R.id.textViewName));
        assertEquals("车牌号: 鄂A12345", text(center, R.id.textViewVname));
        click(center, R.id.textViewVname);
        // Each sub-page is checked by the fragment name that its click started.
        assertTrue(started(center).endsWith("VnameFragment"));
        click(a, R.id.viewCar);
        assertTrue(started(a).endsWith("CarTypeFragment"));
        click(a, R.id.viewWallet);
        assertTrue(started(a).endsWith("WalletFragment"));

        click(a, R.id.viewLogout);
        // Here dialogText is given the 确定 button, and after it the login screen is started, the
        // stored password is gone and the Me screen finishes.
        assertEquals("确定退出?", dialogText(ShadowDialog.getLatestDialog(), "确定"));
        assertTrue(started(a).endsWith("LoginFragment"));
        assertNull(Hawk.get("KEY_USER_PASSWD"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void carTypeRefusesEmptyAndIsSaved() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("CarTypeFragment");
        type(a, R.id.editTextCarType, "");
        click(a, R.id.tv_right);
        // An empty car type is refused with a toast at once, without waiting on the server.
        assertEquals("你输入的内容为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.editTextCarType, "比亚迪e6");
        click(a, R.id.tv_right);
        waitMain(1500);
        assertTrue(a.isFinishing());
        // The car type is read from KEY_USER_INFO after a fresh login, so the check sees the value
        // stored after the save.
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        assertEquals("比亚迪e6", ((UserInfo) Hawk.get("KEY_USER_INFO")).getCarType());
    }

    @Test
    public void updatePhoneNeedsTheCodeSentToTheNewPhone() throws Exception {
        newDriver("13900000041");
        CommonActivity center = open("UserCenterFragment");
        click(center, R.id.textViewPhone);
        CommonActivity a = follow(center);
        type(a, R.id.editTextPhone, "13800000001");
        click(a, R.id.buttonVerify);
        waitMain(1500);
        assertEquals("该手机号已注册", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13900000042");
        click(a, R.id.buttonVerify);
        waitMain(1500);
        // A one-digit code is rejected once the update is submitted.
        type(a, R.id.editTextVerify, "1");
        click(a, R.id.buttonPaw);
        waitMain(1500);
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13900000043"); // not the phone the code was sent to
        // The right code for a different phone must also be rejected.
        type(a, R.id.editTextVerify, smsCode("13900000042"));
        click(a, R.id.buttonPaw);
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13900000042");
        click(a, R.id.buttonPaw);
        waitMain(1500);
        assertTrue(a.isFinishing());
        // The user center that opened the page shows the new phone once the update screen
        // finishes.
        assertEquals("手机号: 13900000042", text(center, R.id.textViewPhone));

        CommonActivity login = LoginJobTest.openLogin();
        // Logging in with the new phone and the unchanged password must reach MainActivity.
        LoginJobTest.login(login, "13900000042", "123456");
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehicleNameIsCheckedThenWaitsForReview() throws Exception {
        newDriver("13900000051");
        CommonActivity center = open("UserCenterFragment");
        click(center, R.id.textViewVname);
        CommonActivity a = follow(center);
        click(a, R.id.tv_right);
        assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
        // A plate one character short fails the format check, and the full seven characters are
        // accepted.
        type(a, R.id.editTextVname, "鄂A1234");
        click(a, R.id.tv_right);
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.editTextVname, "鄂A12345");
        click(a, R.id.tv_right);
        waitMain(1500);
        assertTrue(a.isFinishing());
        // The new driver has no plate yet, so the old value before the arrow is empty and the new
        // plate is marked as under review.
        assertEquals("车牌号:  → 鄂A12345 审核中", text(center, R.id.textViewVname));

        CommonActivity again = open("VnameFragment");
        // Reopening the plate page shows the pending plate in its own visible section.
        assertEquals(View.VISIBLE, again.findViewById(R.id.viewVname).getVisibility());
        assertEquals("鄂A12345", text(again, R.id.textViewNewVname));
    }

    @Test
    public void aboutExampleAndWebPagesShowTheirContent() throws Exception {
        // The about page shows the app version.
        assertEquals("版本号:V 1.0", text(open("AboutHelpFragment"), R.id.textViewVer));
        CommonActivity example = open("ExamplePictureFragment");
        // The example page must contain a TextView whose text is its title string.
        assertTrue(find(example.findViewById(R.id.container), TextView.class, example.getString(R.string.example_picture_title)) != null);

        CommonActivity register = open("RegisterFragment");
        // The agreement link opens a web page titled with the agreement name.
        click(register, R.id.textViewContent); // 《服务协议》
        CommonActivity web = follow(register);
        assertEquals("服务协议", text(web, R.id.custom_title));
        android.webkit.WebView view = find(web.findViewById(R.id.container), android.webkit.WebView.class, null);
        // The WebView's last loaded URL is checked, and that page is then fetched directly to
        // confirm it has the agreement heading.
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/static/protocol.html", url);
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>服务协议</h1>"));
        }

        // Opened with no URL, the web page shows an error toast and finishes.
        CommonActivity none = open("WebViewFragment");
        assertEquals("网址有误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** The first view of that type, and with that text when one is given, under v. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first and parents before children, so the first match in child order wins. When
        // text is given, a view of the matching type is cast to TextView, so text is only passed
        // for TextView types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        // null when no view under v matches.
        return null;
    }
}
