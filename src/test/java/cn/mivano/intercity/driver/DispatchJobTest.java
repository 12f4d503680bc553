/*
 * Drives the driver's main screen end to end against a real MQTT broker, the dispatch process
 * (which is fed commands on its stdin) and the stub API servers. Each test logs in and opens
 * MainActivity with the meter service bound by hand. While waitMain pumps the main looper,
 * runStartedServices does for started services what the system would do. Assertions read the
 * screen, Hawk storage, the latest Robolectric dialog, the shadow speech engine's spoken text and
 * the dispatch log. After each test, closeMain runs the rest of the activity lifecycle so the next
 * test starts without the previous main screen.
 */
package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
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

import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.service.ServiceMeter;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;
import cn.mivano.intercity.driver.tts.BaiduTTS;

/** The main screen's MQTT jobs against mosquitto and the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobTest {

    /**
     * The Robolectric application on which started services, granted permissions and bind results
     * are recorded and looked up.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. Dispatcher.start returns at once after its first run, so calling it
     * in each test starts only one process.
     */
    @Before
    public void servers() throws Exception {
        StubServers.start();
        Dispatcher.start();
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Set by openMain so closeMain can finish the activity's lifecycle. A test that destroys the
     * activity itself sets this back to null so it is not destroyed twice.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @org.junit.After
    public void closeMain() throws Exception {
        // As when the app closes: MainActivity stops PushService, which disconnects from the broker.
        if (mainController != null) mainController.pause().stop().destroy();
        // Delivers any service starts queued during teardown, then pumps the main looper for a
        // second so late replies settle before the next test.
        runStartedServices();
        waitMain(1000);
    }

    /**
     * One controller per service class, kept across calls so a later start reaches the instance
     * already created, as the system reuses a running service.
     */
    private final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends Service>> services =
            new java.util.HashMap<>();

    /** Does what the system does for the services the app started. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent i;
        // Drains the shadow application's queue of started-service intents in the order they were
        // started, until none are left.
        while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            // The meter is skipped because openMain creates it and registers its binder directly.
            if (c == ServiceMeter.class) continue;
            org.robolectric.android.controller.ServiceController<? extends Service> running = services.get(c);
            // The first start of a class creates the service; later starts only deliver another
            // onStartCommand to that same instance.
            if (running == null) services.put(c, running = Robolectric.buildService(c, i).create());
            // The start id passed is the number of service classes created so far.
            running.withIntent(i).startCommand(0, services.size());
        }
    }

    private MainActivity loginAndOpenMain() throws Exception {
        // Logs in as the first test driver; the login leaves the user id in Hawk, which the tests
        // read back afterwards.
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        return openMain();
    }

    private MainActivity openMain() throws Exception {
        // Robolectric binds services only to what is registered, so the created meter's binder is
        // registered for its component. This has to happen before setup(), because the activity
        // binds while it is being created.
        ServiceMeter meter = Robolectric.buildService(ServiceMeter.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceMeter.class), meter.onBind(null));
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Delivers the service starts queued by the activity's creation, then waits three seconds
        // for the first replies.
        runStartedServices();
        waitMain(3000);
        return main;
    }

    private static String lastSpoken() throws Exception {
        // Reads the TTS class's private static engine field by reflection, so the field must
        // already be set when this is called.
        java.lang.reflect.Field f = BaiduTTS.class.getDeclaredField("tts");
        f.setAccessible(true);
        TextToSpeech tts = (TextToSpeech) f.get(null);
        Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the host's engine is ready
        List<String> spoken = Shadows.shadowOf(tts).getSpokenTextList();
        // Returns the most recent utterance recorded by the shadow engine, or null when nothing
        // has been spoken.
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    @Test
    public void checkInReceiveGrabAndReportPosition() throws Exception {
        // Covers the full order cycle: check in, receive a pushed order, grab it, start and end
        // the trip, and see the payment arrive.
        MainActivity main = loginAndOpenMain();
        String uid = Hawk.get("KEY_USER_ID");
        CheckBox work = main.findViewById(R.id.checkBoxWork);
        work.setChecked(true);
        waitMain(2000);
        runStartedServices(); // LocationService, started by the check-in answer
        assertEquals("听单中", work.getText().toString());
        // key_state is 1 while checked in and 0 after a check-out, as the later tests assert. The
        // default of 0 makes a missing value fail this check.
        assertEquals(1, (int) Hawk.get("key_state", 0));
        waitMain(1500);
        // The app's position reports reach the dispatch process, which logs them with the driver
        // id.
        assertTrue(Dispatcher.log().contains("position " + uid + ":"));

        // The dispatch process reads this line from its stdin and pushes an order to this driver
        // over MQTT.
        Dispatcher.command("order " + uid + " 武昌火车站 汉口火车站");
        waitMain(2000);
        // The pushed order appears as a dialog. getLatestDialog returns the most recently shown
        // one.
        Dialog order = ShadowDialog.getLatestDialog();
        assertNotNull(order);
        assertEquals("上车地点: 武昌火车站", ((TextView) order.findViewById(R.id.textViewFrom)).getText().toString());
        assertTrue(lastSpoken().contains("武昌火车站"));

        order.findViewById(R.id.buttonGet).performClick();
        waitMain(2500);
        assertNotNull(Hawk.get("KEY_ORDER_INFO"));
        assertEquals("汉口火车站", ((TextView) main.findViewById(R.id.textViewToAddress)).getText().toString());
        assertTrue(Dispatcher.log().contains("confirmed by " + uid));

        // The passenger is on board: the run screen starts the meter and shows its fare.
        main.findViewById(R.id.button1).performClick();
        // dialogText clicks the button labelled "确定" in the confirmation dialog that the run
        // button opened.
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        waitMain(1500);
        // A false result from startAppMeter shows the run screen had already started the meter.
        assertEquals("already running", false, main.myBinder().startAppMeter());
        assertTrue(((TextView) main.findViewById(R.id.tvTotalMoney)).getText().toString().matches("1[12]\\.0 元"));
        // The API server knows the grabbed order and has started the trip.
        assertEquals("结束行程", ((TextView) main.findViewById(R.id.button1)).getText().toString());

        // Busy with an order: a new one is not offered.
        int shown = ShadowDialog.getShownDialogs().size();
        Dispatcher.command("order " + uid + " 江汉路步行街 汉阳客运中心");
        waitMain(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Arrived: the meter's fare is offered, ending the trip opens the pay screen, which shows
        // the passenger's payment once the server reports it.
        main.findViewById(R.id.button1).performClick();
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        // After the confirmation, the end-trip dialog with the fare field is the latest dialog.
        Dialog end = ShadowDialog.getLatestDialog();
        String fare = ((TextView) end.findViewById(R.id.editText)).getText().toString();
        end.findViewById(R.id.btnConfirm).performClick();
        waitMain(1500);
        // Robolectric only records the start of the pay screen, so a CommonActivity is built from
        // that intent by hand.
        Intent pay = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(pay.getStringExtra(CommonActivity.EXTRA_FRAGMENT).endsWith("PayQRCodeFragment"));
        // Ending the trip clears the saved current order.
        assertNull(Hawk.get("KEY_ORDER_INFO"));
        CommonActivity qr = Robolectric.buildActivity(CommonActivity.class, pay).setup().get();
        assertEquals(fare + "  元", ((TextView) qr.findViewById(R.id.textViewPrice)).getText().toString());
        waitMain(11000);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.viewSuccess).getVisibility());
        // The price label shows the fare text as typed, but the paid label shows it parsed as a
        // float. A fare of "11.00" is expected here as "11.0  元".
        assertEquals(Float.parseFloat(fare) + "  元", ((TextView) qr.findViewById(R.id.textViewMoney)).getText().toString());
    }

    @Test
    public void intercityDriverChoosesTheLineThenAddsAPassenger() throws Exception {
        CommonActivity login = LoginJobTest.openLogin();
        LoginJobTest.login(login, "13800000002", "123456");
        // A null next activity means the first login opened nothing, so the other password is
        // tried on a fresh login screen.
        if (Shadows.shadowOf(login).getNextStartedActivity() == null) // the forgotten-password test changes it
            LoginJobTest.login(LoginJobTest.openLogin(), "13800000002", "654321");
        MainActivity main = openMain();
        String uid = Hawk.get("KEY_USER_ID");
        AMapJobTest.gpsFix(30.58, 114.29); // the dialog reads the last fix's city
        waitMain(1500);
        ((CheckBox) main.findViewById(R.id.checkBoxWork)).setChecked(true);
        // For this driver, ticking the work box opens a line-choice dialog instead of checking in
        // at once.
        Dialog lines = ShadowDialog.getLatestDialog();
        assertEquals("苏州  ->  武汉", ((TextView) lines.findViewById(R.id.radioBtn2)).getText().toString());
        ((android.widget.RadioButton) lines.findViewById(R.id.radioBtn2)).setChecked(true);
        lines.findViewById(R.id.textViewConfirm).performClick();
        waitMain(2000);
        assertEquals("2", AppContext.getInstance().getLineNo(true));
        assertEquals("武汉", AppContext.getInstance().getCityName());
        assertTrue(Dispatcher.log().contains("driver " + uid + " checked in on line 2"));
        assertEquals("听单中", ((CheckBox) main.findViewById(R.id.checkBoxWork)).getText().toString());

        // Takes a line trip, then adds a walk-in passenger with a searched drop-off address.
        Dispatcher.command("rent " + uid + " line 2 苏州-武汉 18:30");
        waitMain(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGet).performClick();
        waitMain(600);
        main.findViewById(R.id.textViewAdd).performClick();
        // Adding a passenger starts a CommonActivity, which is built from the recorded intent.
        CommonActivity add = Robolectric.buildActivity(CommonActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreensJobTest.click(add, R.id.tv_right);
        // Saving before a drop-off place is chosen shows a validation dialog first.
        assertEquals("请选择下车地点", dialogText(ShadowDialog.getLatestDialog(), null));
        ScreensJobTest.type(add, R.id.editTextAddress, "火车站");
        waitMain(1000);
        android.widget.ListView places = add.findViewById(R.id.listView);
        assertEquals(2, places.getAdapter().getCount()); // the two in 武汉, the line's city
        // Picks the second search result. Its text lands in the address field and is later
        // compared with the saved order's drop-off.
        places.performItemClick(places, 1, 1);
        String chosen = ((TextView) add.findViewById(R.id.editTextAddress)).getText().toString();
        ScreensJobTest.type(add, R.id.editTextPhone, "1390");
        ScreensJobTest.click(add, R.id.tv_right);
        // A four-digit phone is rejected before anything is sent.
        assertEquals("请输入正确的手机号", dialogText(ShadowDialog.getLatestDialog(), null));
        ScreensJobTest.type(add, R.id.editTextPhone, "13900000061");
        ((android.widget.RadioButton) add.findViewById(R.id.radioButton2)).setChecked(true);
        ScreensJobTest.click(add, R.id.tv_right);
        assertEquals("新增成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        List<OrderInfo> onBoard = Hawk.get("KEY_ORDER_INFOS");
        assertEquals(chosen, onBoard.get(onBoard.size() - 1).getToAddress());
        assertTrue(Dispatcher.log().contains("driver " + uid + " added 2 walk-in passenger(s) on line 2"));
    }

    @Test
    public void unknownOrderIsRefusedOnTheRunScreen() throws Exception {
        // An unfinished order saved by an earlier run, which the server does not know.
        OrderInfo saved = new OrderInfo();
        saved.setBusinessNo("B9999");
        saved.setBusinessState("2");
        saved.setFromAddress("武昌火车站");
        saved.setToAddress("汉口火车站");
        // Saved before checkedIn opens the main screen, so the screen starts with this order as
        // its current one.
        Hawk.put("KEY_ORDER_INFO", saved);
        MainActivity main = checkedIn();
        main.findViewById(R.id.button1).performClick();
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        waitMain(1500);
        // The server's refusal shows up as a dialog, and its first text is compared.
        assertEquals("订单不存在", dialogText(ShadowDialog.getLatestDialog(), null));
    }

    private MainActivity checkedIn() throws Exception {
        // Logs in, opens the main screen and ticks the work box, leaving two seconds for the
        // check-in answer.
        MainActivity main = loginAndOpenMain();
        ((CheckBox) main.findViewById(R.id.checkBoxWork)).setChecked(true);
        waitMain(2000);
        return main;
    }

    private static String lastOrderId() throws Exception {
        // The substring runs from the last "-> AD/" to the end of the log, and it is split on
        // spaces and pipes. Only the third token is used, so in "-> AD/a b|c" the result is "b".
        String log = Dispatcher.log();
        String line = log.substring(log.lastIndexOf("-> AD/"));
        return line.split("[ |]")[2];
    }

    @Test
    public void lostOrderMessagesAndRentOrders() throws Exception {
        MainActivity main = checkedIn();
        String uid = Hawk.get("KEY_USER_ID");
        Dispatcher.command("order " + uid + " 武昌火车站 天河机场");
        waitMain(1500);
        Dialog order = ShadowDialog.getLatestDialog();
        // The take command makes the order taken elsewhere before this driver clicks, so the grab
        // that follows fails.
        Dispatcher.command("take " + lastOrderId());
        waitMain(500);
        order.findViewById(R.id.buttonGet).performClick();
        waitMain(2000);
        assertEquals("已被其他司机抢单", lastSpoken());
        // A lost grab leaves no saved order.
        assertEquals(null, Hawk.get("KEY_ORDER_INFO"));

        android.widget.ListView messages = main.findViewById(R.id.listView);
        int before = messages.getAdapter().getCount();
        Dispatcher.command("msg " + uid + " 通知 明天早班");
        waitMain(1500);
        assertEquals(before + 1, messages.getAdapter().getCount());
        // The stored message count for today's MM-dd date must equal the new list size, so the
        // message is saved as well as shown.
        assertEquals(before + 1, org.litepal.crud.DataSupport.where("date = ?",
                cn.mivano.library.utils.DateUtils.getNow("MM-dd")).find(cn.mivano.intercity.driver.entity.MessageInfo.class).size());

        // Resting: new orders are not offered, and the position report says so.
        ((CheckBox) main.findViewById(R.id.checkBoxRest)).setChecked(true);
        int shown = ShadowDialog.getShownDialogs().size();
        Dispatcher.command("order " + uid + " 武昌火车站 天河机场");
        waitMain(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        ((CheckBox) main.findViewById(R.id.checkBoxRest)).setChecked(false);

        // A line rent order shows a RentDialog, and the app's acknowledgement appears in the
        // dispatch log.
        Dispatcher.command("rent " + uid + " line L7 武汉-孝感 18:30");
        waitMain(1500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.mivano.intercity.driver.ui.dialog.RentDialog);
        assertTrue(Dispatcher.log().contains("driver " + uid + " acknowledged AO"));
        // A point-to-point rent order with passenger details shows a NewRentOrderDialog whose list
        // has one entry.
        Dispatcher.command("rent " + uid + " 武昌火车站 孝感站 刘女士 13900000021 2 60");
        waitMain(1500);
        Dialog rent = ShadowDialog.getLatestDialog();
        assertTrue(rent instanceof cn.mivano.intercity.driver.ui.dialog.NewRentOrderDialog);
        assertEquals(1, ((android.widget.ListView) rent.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void droppedConnectionReconnectsAndBackPressNeedsCheckOut() throws Exception {
        MainActivity main = checkedIn();
        String uid = Hawk.get("KEY_USER_ID");
        android.view.View offline = main.findViewById(R.id.viewNetWork);
        assertEquals(android.view.View.GONE, offline.getVisibility());
        // Another client with the app's client id makes the broker drop the app's connection.
        org.eclipse.paho.client.mqttv3.MqttClient other = new org.eclipse.paho.client.mqttv3.MqttClient(
                "tcp://127.0.0.1:1883", "Driver/" + uid, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        other.connect();
        other.disconnect();
        other.close();
        waitMain(1000);
        assertEquals(android.view.View.VISIBLE, offline.getVisibility());
        // Offline, a check-out cannot be sent, and says so.
        main.findViewById(R.id.buttonNotWork).performClick();
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("服务异常,等待重连...", dialogText(ShadowDialog.getLatestDialog(), null));
        assertEquals(1, (int) Hawk.get("key_state", 0));
        // The keep-alive alarm finds no connection and schedules a reconnect.
        cn.mivano.intercity.driver.service.PushService.actionPing(app);
        runStartedServices();
        waitMain(1000);
        // Looks for a scheduled alarm whose pending intent action ends in ".RECONNECT"; alarms
        // without a pending intent are skipped.
        assertTrue(Shadows.shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().anyMatch(a -> a.operation != null && Shadows.shadowOf(a.operation)
                        .getSavedIntent().getAction().endsWith(".RECONNECT")));
        // Moves the main looper 21 seconds ahead; after that the offline banner is expected to be
        // gone.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);
        waitMain(2000);
        assertEquals(android.view.View.GONE, offline.getVisibility());

        // On duty, back asks to check out first; confirming checks out, then back asks to exit.
        main.onBackPressed();
        assertEquals("收车后才可退出,立即收车?", dialogText(ShadowDialog.getLatestDialog(), null));
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        waitMain(2000);
        // The default of 1 makes a missing key_state fail, so only a stored 0 passes.
        assertEquals(0, (int) Hawk.get("key_state", 1));
        assertEquals("出车", ((CheckBox) main.findViewById(R.id.checkBoxWork)).getText().toString());
        main.onBackPressed();
        assertEquals("确认退出?", dialogText(ShadowDialog.getLatestDialog(), null));
        dialogText(ShadowDialog.getLatestDialog(), "确定");
        // Confirming the exit finishes the activity, but closeMain still runs its remaining
        // lifecycle.
        assertTrue(main.isFinishing());
    }

    @Test
    public void forcedCheckOutLeavesDutyAndExitingDuringACheckInLeavesNoTimeout() throws Exception {
        MainActivity main = checkedIn();
        CheckBox work = main.findViewById(R.id.checkBoxWork);
        // The force command pushes a check-out to this driver while it is on duty.
        Dispatcher.command("force " + Hawk.get("KEY_USER_ID"));
        waitMain(1500);
        assertEquals(0, (int) Hawk.get("key_state", 1));
        assertEquals("出车", work.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.buttonNotWork).getVisibility());

        // A check-in the server is slow to answer, then back and exit.
        Dispatcher.hold(true);
        try {
            work.setChecked(true);
            main.onBackPressed();
            assertEquals("确认退出?", dialogText(ShadowDialog.getLatestDialog(), null));
            dialogText(ShadowDialog.getLatestDialog(), "确定");
            // The activity is destroyed here and the field is cleared so closeMain does not
            // destroy it a second time.
            mainController.pause().stop().destroy();
            mainController = null;
        } finally {
            // Runs even when an assert fails, so the process is never left suspended for later
            // tests.
            Dispatcher.hold(false);
        }
        int shown = ShadowDialog.getShownDialogs().size();
        // Runs eleven seconds of the main looper. No new dialog appearing shows that the destroyed
        // screen left no pending check-in timeout behind.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The dialog's first text; clicks the button labelled click, if given. */
    static String dialogText(Dialog d, String click) {
        // Walks the dialog's views breadth first, so the returned text belongs to the shallowest,
        // earliest TextView in layout order. Buttons are TextViews too, so a matching label clicks
        // the button. Every match is clicked, a null click matches nothing, and null is returned
        // when the dialog has no TextView.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(d.getWindow().getDecorView());
        String first = null;
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            else if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString();
                if (first == null) first = t;
                if (t.equals(click)) v.performClick();
            }
        }
        return first;
    }
}
