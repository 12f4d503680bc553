package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.ScreensJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.mivano.intercity.driver.entity.OrderInfo;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** The pull-to-refresh lists (ultra-ptr with the StoreHouse header), loaded by their auto refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobTest {

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Runs the main looper one 16 ms frame at a time. Ultra-ptr's scroller re-posts itself at once
     * until its time is up, so a plain idle, which stops the clock, would never return.
     */
    static void frames(long millis) throws InterruptedException {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 16) {
            for (int n = 0; n < 100 && !main.isIdle(); n++) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(3);
        }
    }

    static List<String> rows(CommonActivity a, int... ids) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            rows.add(row.toString().trim());
        }
        return rows;
    }

    @Test
    public void orderListShowsTheDriversOrdersAndOpensOne() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("OrderListFragment");
        frames(3000);
        List<String> rows = rows(a, R.id.textViewState, R.id.textViewStartAddress);
        assertTrue(rows.toString(), rows.contains("¥38.50已支付 武昌火车站"));
        assertTrue(rows.toString(), rows.contains("未支付 江汉路步行街"));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        list.scrollToPosition(3);
        frames(200);
        assertTrue(rows(a, R.id.textViewState).contains("已关闭"));

        list.scrollToPosition(0);
        frames(200);
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertTrue(next.getStringExtra(CommonActivity.EXTRA_FRAGMENT).endsWith("PayQRCodeFragment"));
        assertEquals("江汉路步行街", ((OrderInfo) next.getBundleExtra(CommonActivity.EXTRA_ARGS)
                .getSerializable("info")).getFromAddress());
    }
}
