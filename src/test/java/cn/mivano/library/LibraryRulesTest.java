/*
 * Checks the library helpers that the screens use: phone and card validation, WGS84/GCJ-02
 * conversion, date formatting and parsing, and EventBus delivery by tag and argument type. The
 * test instance registers itself as a subscriber, and the got list records each delivery in order.
 */
package cn.mivano.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import cn.mivano.library.utils.AppUtils;
import cn.mivano.library.utils.DateUtils;
import cn.mivano.library.utils.GpsUtils;

/** The library rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void phoneAndCardNumbers() {
        assertTrue(AppUtils.isMobile("13800000001"));
        assertFalse(AppUtils.isMobile("1380000000"));
        // Spaces inside the number are accepted.
        assertTrue(AppUtils.isBankCardNumber("6222 0212 3456 7890 128"));
        assertFalse(AppUtils.isBankCardNumber("6222021234567890124")); // check digit
        assertFalse(AppUtils.isBankCardNumber("4992739871"));          // Luhn-valid but too short
    }

    @Test
    public void gcj02IsShiftedInChinaOnly() {
        // Arguments and result go longitude first, then latitude; near Wuhan, latitude moves down
        // about 0.0024 and longitude up about 0.0055.
        Double[] gcj = GpsUtils.WGS84ToGCJ02(114.3170, 30.5290);
        assertEquals(-0.0024, gcj[1] - 30.5290, 0.0003);
        assertEquals(0.0055, gcj[0] - 114.3170, 0.0005);
        // The reverse conversion returns to the starting point within 1e-5 degree.
        Double[] back = GpsUtils.GCJ02ToWGS84(gcj[0], gcj[1]);
        assertEquals(30.5290, back[1], 1e-5);
        assertEquals(114.3170, back[0], 1e-5);
        assertEquals(2.3522, GpsUtils.GCJ02ToWGS84(2.3522, 48.8566)[0], 0); // outside China: unchanged
    }

    @Test
    public void dates() {
        java.util.Date d = DateUtils.str2Date("2026-12-25 08:05:00", null);
        assertEquals("12-25 08:05", DateUtils.date2Str(d, "MM-dd HH:mm"));
        // A string that cannot be parsed gives null rather than an exception.
        assertNull(DateUtils.str2Date("not a date", null));
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Yesterday is worked out independently with Calendar and formatted the same way.
        assertEquals(DateUtils.getDateStr(c.getTimeInMillis(), "MM-dd"), DateUtils.getYestoday("MM-dd"));
    }

    /**
     * Every delivery is recorded as tag plus value, in the order it arrives.
     */
    final List<String> got = new ArrayList<>();

    @Subscriber(tag = "A")
    private void onA(String s) { got.add("A:" + s); }

    @Subscriber(tag = "B")
    private void onB(String s) { got.add("B:" + s); }

    @Subscriber(tag = "B")
    private void onBNumber(Integer i) { got.add("B#" + i); }

    @Test
    public void eventsGoByTagAndType() {
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("x", "A");
        // On tag B, the Integer 7 reaches only onBNumber, not the String subscriber.
        EventBus.getDefault().post(7, "B");
        // No method subscribes to tag C, so "y" is not delivered.
        EventBus.getDefault().post("y", "C");
        // Idling the main looper runs any deliveries queued on the main thread before they are
        // checked.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        // After unregistering, "z" reaches nothing, so only the two earlier entries remain.
        EventBus.getDefault().post("z", "A");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("A:x", "B#7"), got);
    }
}
