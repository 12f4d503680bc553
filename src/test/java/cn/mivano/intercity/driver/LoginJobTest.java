/*
 * Robolectric tests that drive the splash and login screens against the stub API server, which is
 * started before each test. Each screen is a CommonActivity that hosts a fragment named in its
 * intent. The helpers fill in the fields and tap the buttons, then pump the main looper while real
 * time passes so that network replies get delivered. Each test then checks the next started intent
 * or the text of the latest dialog. A good login stores credentials that a later login screen uses
 * to log in by itself, so tests can depend on state left by an earlier login.
 */
package cn.mivano.intercity.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import cn.mivano.intercity.driver.ui.activity.CommonActivity;
import cn.mivano.intercity.driver.ui.activity.SplashActivity;

/** Splash and login, from the launcher activity, against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void servers() throws Exception {
        // The server process starts only on the first call; later calls just set the base-URL
        // properties again.
        StubServers.start();
    }

    /**
     * Repeats until the wall-clock deadline: each pass runs main-looper tasks due within 200 ms of
     * shadow time, then sleeps 50 ms so that background threads can post their results.
     */
    static void waitMain(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static CommonActivity openLogin() {
        // The fragment is named by its full class name as a string, and the activity creates that
        // fragment from it.
        Intent i = new Intent().putExtra(CommonActivity.EXTRA_FRAGMENT,
                "cn.mivano.intercity.driver.ui.fragment.LoginFragment");
        i.setClassName("cn.mivano.intercity.driver", CommonActivity.class.getName());
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist on return.
        return Robolectric.buildActivity(CommonActivity.class, i).setup().get();
    }

    static void login(CommonActivity a, String phone, String pwd) throws InterruptedException {
        ((EditText) a.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.editTextPasswd)).setText(pwd);
        a.findViewById(R.id.buttonLogin).performClick();
        // This gives the stub server time to answer the login request and the reply time to reach
        // the main thread.
        waitMain(1500);
    }

    @Test
    public void splashChecksUpdateThenOpensLogin() throws Exception {
        // The user has allowed what the splash asks for.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds covers the splash delay and the update-check round trip before the next
        // screen is started.
        waitMain(4000);
        // getNextStartedActivity removes the intent it returns, so a second call sees only later
        // starts.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CommonActivity.EXTRA_FRAGMENT).endsWith("LoginFragment"));
        // The update answer allows registering, so the login screen's link opens it.
        CommonActivity login = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        ScreensJobTest.click(login, R.id.textViewregister);
        assertTrue(Shadows.shadowOf(login).getNextStartedActivity().getStringExtra(CommonActivity.EXTRA_FRAGMENT).endsWith("RegisterFragment"));
    }

    @Test
    public void goodLoginOpensMain() throws Exception {
        CommonActivity a = openLogin();
        // This phone and password pair is one that the stub server accepts.
        login(a, "13800000001", "123456");
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The next start logs in by itself with the stored phone and password.
        CommonActivity again = openLogin();
        waitMain(1500);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndBadPhoneStayOnLogin() throws Exception {
        CommonActivity a = openLogin();
        // A five-digit number gives the message "please enter a correct phone number".
        login(a, "12345", "123456");
        assertEquals("请输入正确的手机号", DispatchJobTest.dialogText(ShadowDialog.getLatestDialog(), null));
        // An empty password gives "please enter the password".
        login(a, "13800000001", "");
        assertEquals("请输入密码", DispatchJobTest.dialogText(ShadowDialog.getLatestDialog(), null));
        // A wrong password gives "wrong password", and an unknown number below gives "this phone
        // number is not registered".
        login(a, "13800000001", "bad");
        assertEquals("密码错误", DispatchJobTest.dialogText(ShadowDialog.getLatestDialog(), null));
        login(a, "13900000099", "123456");
        assertEquals("该手机号未注册", DispatchJobTest.dialogText(ShadowDialog.getLatestDialog(), null));
        // None of the four attempts started another screen.
        assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
    }
}
