/*
 * Tests the taximeter in two ways: through ServiceMeter's binder with GPS fixes sent through the
 * shadow LocationManager, and through AppMeter directly with calculateByLocation. Both take their
 * prices from a table served by the stub server on port 8089. The shadow system clock is moved
 * forward with each fix and for waiting time, and short real sleeps let the meter's own thread see
 * that time. Expected fares come from the day or night rate, chosen by the current hour, and pause
 * state and a saved table are kept in the "AppMeter" SharedPreferences, which the tests read and
 * clear.
 */
package cn.mivano.intercity.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import cn.mivano.intercity.driver.service.ServiceMeter;
import top.mivano.meter.AppMeter;
import top.mivano.meter.MeterCounter;

/** The taximeter: ServiceMeter fed with GPS fixes, priced from the stub price server's table. */
@RunWith(RobolectricTestRunner.class)
public class MeterJobTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        StubServers.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Tries up to 50 times, 100 ms apart, so about 5 s, because trunOnMeter stays false until a
     * price table is available.
     */
    private static boolean turnOn(AppMeter meter) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (meter.trunOnMeter()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void driveWaitAndStop() throws Exception {
        ServiceMeter service = Robolectric.buildService(ServiceMeter.class).create().get();
        ServiceMeter.MyBinder binder = (ServiceMeter.MyBinder) service.onBind(null);
        boolean on = false;
        // This is the same retry as turnOn, applied to the binder, for the same reason.
        for (int i = 0; i < 50 && !on; i++) {
            on = binder.startAppMeter();
            if (!on) Thread.sleep(100);
        }
        assertTrue("price table loaded and meter started", on);

        // 37 fixes a second apart, 0.001 degree (111.3 m) north each, at 10 m/s.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long t0 = System.currentTimeMillis();
        // i runs from 0 to 36, which gives 37 fixes and 36 steps between them.
        for (int i = 0; i <= 36; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(30.5 + i * 0.001);
            l.setLongitude(114.3);
            l.setAccuracy(5);
            l.setSpeed(10);
            l.setTime(t0 + i * 1000);
            if (i > 0) ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // under the 2 s timer step
            // The elapsed time is taken from the shadow clock just moved, so each fix's timestamp
            // matches the meter's clock.
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf(lm).simulateLocation(l);
            // Runs the location-listener callbacks that simulateLocation queued on the main
            // thread.
            ShadowLooper.idleMainLooper();
        }
        // Hours 6 to 22 take the day rate, and anything else takes the night rate.
        boolean day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 23;
        // step is the length of 0.001 degree of latitude on a 6378137 m radius, about 111.32 m;
        // unit is the price per km and start is the start fare.
        double unit = day ? 1.6 : 1.92, start = day ? 9 : 10, step = 6378137 * 0.001 * Math.PI / 180;
        MeterCounter mc = binder.getCounter();
        // 36 steps × 111.32 m = 4007.6 m, which the counter holds as about 4.008 km.
        assertEquals(36 * step / 1000, mc.RealMiles, 0.001);
        // The first 26 steps lie within the 3 km of the start fare; the 27th crosses it and is billed.
        double distanceFare = unit * 10 * step / 1000;
        // By day, 10 × 111.32 m = 1.113 km at 1.6 gives 1.781; × 0.9 gives 1.603, and adding 2 and
        // 9 gives about 12.60.
        assertEquals(distanceFare * 0.9 + 2 + start, mc.TotalMoney, 0.01);

        // Two minutes standing: 0.2 km a minute counted at the normal rate.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // The real sleep lets the meter's timer thread run and count the two minutes just added to
        // the shadow clock.
        Thread.sleep(600);
        mc = binder.stopAppMeter();
        assertEquals(120, mc.WaitSeconds);
        // By day: (1.781 + 1.6 × 0.4) × 0.9 + 11 = 13.18.
        assertEquals((distanceFare + unit * 0.4) * 0.9 + 2 + start, mc.TotalMoney, 0.01);
        // Once stopped, the binder's counter reads zero miles.
        assertEquals(0, binder.getCounter().RealMiles, 0);
    }

    @Test
    public void waitingCountsTowardTheStartDistanceAndAnEndedTripStaysEnded() throws Exception {
        // The place and vehicle type are URL-encoded as UTF-8, and 8089 is the price port the stub
        // server is started with.
        AppMeter meter = new AppMeter(false, "http://www.meter-price.example:8089/tzcall_ext/v2/GetVehiclePrice?place="
                + java.net.URLEncoder.encode("武汉", "UTF-8") + "&vtype=" + java.net.URLEncoder.encode("网约车", "UTF-8"), app);
        assertTrue(turnOn(meter));
        long t0 = System.currentTimeMillis();
        for (int i = 0; i <= 26; i++) { // 2.89 km at 10 m/s, inside the 3 km of the start fare
            if (i > 0) ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Arguments go longitude first, then latitude, then time in milliseconds.
            meter.calculateByLocation(114.3, 30.5 + i * 0.001, 360, t0 + i * 1000);
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // 0.4 km of waiting takes it past 3 km
        Thread.sleep(600);
        boolean day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 23;
        MeterCounter mc = meter.trunOffMeter();
        // By day, 1.6 × 0.4 × 0.9 + 2 + 9 = 11.576; only the waiting distance past the 3 km is
        // billed.
        assertEquals((day ? 1.6 : 1.92) * 0.4 * 0.9 + 2 + (day ? 9 : 10), mc.TotalMoney, 0.01);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // After the trip ends, the meter thread is stopped and given up to 2 s to finish before
        // the saved "Paused" flag is read.
        meter.terminate();
        meter.join(2000);
        assertTrue(app.getSharedPreferences("AppMeter", Context.MODE_PRIVATE).getBoolean("Paused", false));
    }

    @Test
    public void failedPriceFetchKeepsLastSavedTable() throws Exception {
        // Clears any price table saved by earlier tests so that the first meter has nothing to
        // fall back on.
        app.getSharedPreferences("AppMeter", Context.MODE_PRIVATE).edit().clear().commit();
        // Port 1 on loopback has nothing listening, so the price fetch fails.
        AppMeter none = new AppMeter(false, "http://127.0.0.1:1/tzcall_ext/v2/GetVehiclePrice", app);
        // This takes the full 5 s of retries before it returns false.
        assertFalse("no table, no meter", turnOn(none));
        none.terminate();

        AppMeter fetched = new AppMeter(false, "http://www.meter-price.example:8089/tzcall_ext/v2/GetVehiclePrice?place="
                + java.net.URLEncoder.encode("苏州", "UTF-8") + "&vtype=" + java.net.URLEncoder.encode("出租车", "UTF-8"), app);
        assertTrue(turnOn(fetched));
        fetched.terminate();

        AppMeter offline = new AppMeter(false, "http://127.0.0.1:1/tzcall_ext/v2/GetVehiclePrice", app);
        // The fetch fails again, but the Suzhou table that the previous meter saved lets it turn
        // on.
        assertTrue("the table saved by the last fetch is used", turnOn(offline));
        boolean day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 23;
        assertEquals(day ? 13 : 14, offline.getCounter().TotalMoney, 0.001); // start fare + 1 extra
        offline.terminate();
    }
}
