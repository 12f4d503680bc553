/*
 * Tests the forgotten-password, bank-card, wallet and feedback screens by typing into the views
 * and tapping them, against the stub API server. Screens are opened by fragment name, or followed
 * from the intent a tap started, and each tap is followed by a pause. SMS codes are read from the
 * stub server's log file. Results are checked through dialog text, toast text, finishing
 * activities and the user info stored in Hawk. Several tests log in first so that the screens have
 * a stored user.
 */
package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.DispatchJobTest.dialogText;
import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** Account, money and feedback screens, typed into as a user does, against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    static CommonActivity open(String fragment) {
        // Takes a simple fragment name and adds the package of the app's fragments in front of it.
        Intent i = new Intent().putExtra(CommonActivity.EXTRA_FRAGMENT, "cn.mivano.intercity.driver.ui.fragment." + fragment);
        i.setClassName("cn.mivano.intercity.driver", CommonActivity.class.getName());
        return Robolectric.buildActivity(CommonActivity.class, i).setup().get();
    }

    /** The screen that a has just started, created as the system would. */
    static CommonActivity follow(CommonActivity a) {
        // This consumes the started intent, and it throws if the activity has started nothing.
        return Robolectric.buildActivity(CommonActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
    }

    static void type(CommonActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap, then a pause as a user makes (butterknife and SingleClickListener drop quick repeats). */
    static void click(CommonActivity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        // 600 ms of pumping spaces taps apart, so a second tap is not treated as a repeat.
        waitMain(600);
    }

    /** The code the server "texted" to the phone, read from its log. */
    static String smsCode(String phone) throws Exception {
        // The whole log is read again on each call, because the server keeps adding to it.
        String log = new String(Files.readAllBytes(Paths.get("target/stub-server.log")), "UTF-8");
        // Captures the digits after "verify code for <phone> (...): "; the phone number goes into
        // the regex unescaped, which works for digit-only numbers.
        Matcher m = Pattern.compile("verify code for " + phone + " \\([^)]*\\): (\\d+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    @Test
    public void forgottenPasswordThenLogin() throws Exception {
        CommonActivity a = open("ForgotPasswrdFragment");
        type(a, R.id.editTextPhone, "1380000");
        click(a, R.id.buttonVerify);
        // A seven-digit number is refused with "please enter a correct phone number".
        assertEquals("请输入正确的手机号", dialogText(ShadowDialog.getLatestDialog(), null));

        type(a, R.id.editTextPhone, "13800000002");
        click(a, R.id.buttonVerify);
        // Extra wait so that the code request reaches the server and is logged before smsCode
        // reads the log.
        waitMain(1500);
        // Picks whichever of 000000 and 111111 differs from the real code, so the code is always
        // wrong.
        type(a, R.id.editTextVerify, "000000".equals(smsCode("13800000002")) ? "111111" : "000000");
        type(a, R.id.editTextPasswd, "654321");
        type(a, R.id.editTextConfirmPasswd, "654321");
        click(a, R.id.buttonPaw);
        waitMain(1500);
        // The message means "the verification code is wrong".
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));

        type(a, R.id.editTextPhone, "13800000001"); // not the phone the code was sent to
        type(a, R.id.editTextVerify, smsCode("13800000002"));
        click(a, R.id.buttonPaw);
        // The correct code is refused here too, because it is checked against the phone it was
        // sent to.
        assertEquals("验证码有误", dialogText(ShadowDialog.getLatestDialog(), null));
        type(a, R.id.editTextPhone, "13800000002");
        click(a, R.id.buttonPaw);
        waitMain(1500);
        // The toast means "changed successfully".
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        CommonActivity login = LoginJobTest.openLogin();
        // Logging in with the new password reaches MainActivity.
        LoginJobTest.login(login, "13800000002", "654321");
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindCardChecksTheNumber() throws Exception {
        // Logging in first stores the user info in Hawk that the binding screen updates.
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("BindingCardNoFragment");
        type(a, R.id.editTextId, "420102198001010011");
        type(a, R.id.editTextName, "张三");
        type(a, R.id.editTextPhone, "13800000001");
        // This number fails the check digit, the same case LibraryRulesTest covers.
        type(a, R.id.editTextCardNo, "6222021234567890124");
        click(a, R.id.tv_right);
        assertEquals("请输入正确的银行卡号", dialogText(ShadowDialog.getLatestDialog(), null));

        type(a, R.id.editTextCardNo, "6222021234567890128");
        ((TextView) a.findViewById(R.id.textViewBankType)).setText("工商银行");
        click(a, R.id.tv_right);
        waitMain(1500);
        // A successful bind closes the screen and saves the new card number into the stored user
        // info.
        assertTrue(a.isFinishing());
        assertEquals("6222021234567890128", ((UserInfo) Hawk.get("KEY_USER_INFO")).getAccountid());

        CommonActivity wallet = open("WalletFragment");
        waitMain(1500);
        // The wallet loads its balance from the stub server, and 1280.00 is the stub's figure.
        assertEquals("1280.00", ((TextView) wallet.findViewById(R.id.textViewTotalMoney)).getText().toString());
        String card = ((TextView) wallet.findViewById(R.id.textViewCardNo)).getText().toString();
        // Only the last four digits are shown, and the middle digits are hidden.
        assertTrue(card, card.endsWith("0128") && !card.contains("202123456789"));
    }

    @Test
    public void feedbackRefusesEmptyAndIsSent() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity me = open("MeFragment");
        click(me, R.id.viewSet); // Me → 设置 → 意见反馈
        // Follows the Me screen to settings, then settings to feedback, each through the intent
        // the tap started.
        CommonActivity set = follow(me);
        click(set, R.id.textViewFeedBack);
        CommonActivity a = follow(set);
        click(a, R.id.tv_right);
        // The toast means "what you entered is empty".
        assertEquals("你输入的内容为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.editTextFeedBack, "导航声音太小");
        int shown = ShadowDialog.getShownDialogs().size();
        // An immediate second tap with no pause; the assertion below shows that only one dialog
        // was added.
        a.findViewById(R.id.tv_right).performClick();
        click(a, R.id.tv_right); // a double tap counts once
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        waitMain(1500);
        // The toast means "submitted successfully".
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
