/*
 * Robolectric tests for the place search and navigation screen, for the main map's location
 * tracking and gas-station booking, and for the passenger position screen. Every test first starts
 * the stub servers and grants location permissions. gpsFix feeds the LocationManager a simulated
 * fix, and waitMain gives the main thread time to finish the lookups before the assertions run.
 */
package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.mivano.intercity.driver.app.UIHelper;
import cn.mivano.intercity.driver.ui.activity.AmapNaviActivity;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** Map, location, place search and navigation screens, with places from stubs/places.csv. */
@RunWith(RobolectricTestRunner.class)
public class AMapJobTest {

    /**
     * The Robolectric application; permissions are granted on it and opened reads the started
     * intents from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        StubServers.start();
        // The screens under test ask for location, so both fine and coarse location permissions
        // are granted before each test.
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** A GPS fix at the given WGS-84 point, as the device's receiver gives it. */
    static void gpsFix(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow clock moves 11 seconds ahead before each fix, so each fix is stamped later
        // than the one before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        // The wall time and the elapsed-realtime stamp are both read after the clock advance, so
        // they agree with the new clock.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(lm).simulateLocation(l);
    }

    /** Opens the screen that a UIHelper call asked for. */
    private CommonActivity opened() {
        // UIHelper starts the screen from the application, so the intent is taken from the
        // application's started-activity queue; setup() then creates, starts and resumes the
        // activity.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CommonActivity.class, next).setup().get();
    }

    @Test
    public void searchPlaceAndNavigate() throws Exception {
        Bundle args = new Bundle();
        args.putString("address", "火车站");
        // The search needs a city code, and this one is set directly because no main screen has
        // run in this test.
        cn.mivano.intercity.driver.app.AppContext.getInstance().setCityCode("027"); // as the main screen's last fix left it
        UIHelper.showSearchNavi(app, args);
        CommonActivity screen = opened();
        // The fix arrives after the screen is open, and the 1.5 s wait gives the search results
        // time to load.
        gpsFix(30.5, 114.3);
        waitMain(1500);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount()); // 汉口火车站, 武昌火车站

        // Clicking position 1 picks the second result, and the keyword field must then hold that
        // result's name.
        list.performItemClick(list, 1, 1);
        EditText keyword = screen.findViewById(R.id.editText);
        assertEquals("武昌火车站", keyword.getText().toString());
        // The navigate button starts AmapNaviActivity with the chosen place as EXTRA_END, and its
        // latitude is checked to within 1e-6.
        screen.findViewById(R.id.imageView).performClick();
        Intent navi = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), navi.getComponent().getClassName());
        NaviLatLng end = navi.getParcelableExtra(AmapNaviActivity.EXTRA_END);
        assertEquals(30.5290, end.getLatitude(), 1e-6);
        AmapNaviActivity running = Robolectric.buildActivity(AmapNaviActivity.class, navi).setup().get();
        // Once running, the navigation screen's content view is a TextView whose text ends with
        // "导航中".
        assertTrue(((TextView) Shadows.shadowOf(running).getContentView()).getText().toString().endsWith("导航中"));

        // No match, and an empty keyword, leave no list.
        keyword.setText("不存在的地方");
        // Each keyword change gets 800 ms for the search to run before the list state is checked.
        waitMain(800);
        assertEquals(View.GONE, list.getVisibility());
        keyword.setText("火车站");
        waitMain(800);
        // Clearing the keyword after a matching search must hide the list again, not leave the old
        // results showing.
        keyword.setText("");
        waitMain(800);
        assertEquals(View.GONE, list.getVisibility());

        // A fix in another city must narrow the same keyword to that city's single station.
        gpsFix(31.33, 120.61); // in 苏州: the search keeps to the located city
        waitMain(1000);
        keyword.setText("火车站");
        waitMain(800);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("苏州火车站", list.getAdapter().getItem(0).toString());
    }

    @Test
    public void mainMapFollowsDriverAndBooksGas() throws Exception {
        // Logs in through the login screen before MainActivity is opened.
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        gpsFix(30.5290, 114.3170);
        waitMain(1500);
        // Hawk stores the last position as strings, so each value is parsed and compared to within
        // 1e-4.
        assertEquals(30.5290, Double.parseDouble(Hawk.get("KEY_LAST_LAT")), 1e-4);
        assertEquals(114.3170, Double.parseDouble(Hawk.get("KEY_LAST_LON")), 1e-4);

        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        waitMain(1500);
        // The gas page is looked up by fragment class among the attached fragments rather than by
        // pager position.
        View gasPage = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof cn.mivano.intercity.driver.ui.fragment.GasStationFragment)
                .findFirst().get().getView();
        ListView stations = gasPage.findViewById(R.id.listView);
        assertTrue(stations.getAdapter().getCount() > 0);
        // Row 0 is built directly from the adapter, and tapping its txtAdd view opens the booking
        // dialog.
        View row = stations.getAdapter().getView(0, null, stations);
        row.findViewById(R.id.txtAdd).performClick();
        android.app.Dialog book = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(book);
        // Another row is bound before confirming, and the log check below then shows that the
        // dialog still books the station of row 0.
        stations.getAdapter().getView(stations.getAdapter().getCount() - 1, null, stations); // a relayout rebinds a row
        book.findViewById(R.id.btnConfirm).performClick();
        waitMain(1500);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        String log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/stub-server.log")), "UTF-8");
        String id = ((cn.mivano.intercity.driver.entity.GasStationInfo) stations.getAdapter().getItem(0)).getId();
        // The match starts at the last driverAddGas entry. The pattern (?s) lets .* run across
        // lines, [^\n]* keeps stationId on that entry's first line, and the [,}] after the id
        // stops a longer id from passing: for id 12, the text stationId=123, fails.
        assertTrue(log.substring(log.lastIndexOf("/driver/driverAddGas")).matches("(?s)[^\\n]*stationId=" + id + "[,}].*"));
    }

    @Test
    public void passengerPositionShown() throws Exception {
        Bundle args = new Bundle();
        // The arguments are the passenger's position, an address and the from flag, as
        // showPsngerPosition reads them.
        args.putParcelable("latlng", new NaviLatLng(30.6180, 114.2560));
        args.putString("address", "汉口火车站");
        args.putBoolean("from", true);
        UIHelper.showPsngerPosition(app, args);
        CommonActivity screen = opened();
        gpsFix(30.5, 114.3);
        waitMain(1000);
        // After a driver fix, the position text must include the address that was passed in.
        assertTrue(((TextView) screen.findViewById(R.id.textViewPosition)).getText().toString().contains("汉口火车站"));
    }
}
