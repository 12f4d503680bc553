package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.mivano.intercity.driver.service.ServiceMeter;
import cn.mivano.intercity.driver.tts.BaiduTTS;

/** The main screen's MQTT jobs against mosquitto and the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        StubServers.start();
        Dispatcher.start();
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** Does what the system does for the services the app started. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent i;
        while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            if (c != ServiceMeter.class) Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    private MainActivity loginAndOpenMain() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        ServiceMeter meter = Robolectric.buildService(ServiceMeter.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceMeter.class), meter.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedServices();
        waitMain(3000);
        return main;
    }

    private static String lastSpoken() throws Exception {
        java.lang.reflect.Field f = BaiduTTS.class.getDeclaredField("tts");
        f.setAccessible(true);
        TextToSpeech tts = (TextToSpeech) f.get(null);
        Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the host's engine is ready
        List<String> spoken = Shadows.shadowOf(tts).getSpokenTextList();
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    @Test
    public void checkInReceiveGrabAndReportPosition() throws Exception {
        MainActivity main = loginAndOpenMain();
        String uid = Hawk.get("KEY_USER_ID");
        CheckBox work = main.findViewById(R.id.checkBoxWork);
        work.setChecked(true);
        waitMain(2000);
        runStartedServices(); // LocationService, started by the check-in answer
        assertEquals("听单中", work.getText().toString());
        assertEquals(1, (int) Hawk.get("key_state", 0));
        waitMain(1500);
        assertTrue(Dispatcher.log().contains("position " + uid + ":"));

        Dispatcher.command("order " + uid + " 武昌火车站 汉口火车站");
        waitMain(2000);
        Dialog order = ShadowDialog.getLatestDialog();
        assertNotNull(order);
        assertEquals("上车地点: 武昌火车站", ((TextView) order.findViewById(R.id.textViewFrom)).getText().toString());
        assertTrue(lastSpoken().contains("武昌火车站"));

        order.findViewById(R.id.buttonGet).performClick();
        waitMain(2500);
        assertNotNull(Hawk.get("KEY_ORDER_INFO"));
        assertEquals("汉口火车站", ((TextView) main.findViewById(R.id.textViewToAddress)).getText().toString());
        assertTrue(Dispatcher.log().contains("confirmed by " + uid));
    }
}
