/*
 * Starts navigation from the driver's position to a target. Callers use actionStart, which puts the two
 * points as NaviLatLng extras; the activity hands them to the (stand-in) AMapNavi, starts GPS navigation
 * and shows both points in a TextView built in code. Missing points close the activity with a toast.
 */
package cn.mivano.intercity.driver.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Collections;

public class AmapNaviActivity extends Activity {
    public static final String EXTRA_START = "start";
    public static final String EXTRA_END = "end";

    private AMapNavi navi;

    public static void actionStart(Context context, NaviLatLng start, NaviLatLng end) {
        Intent intent = new Intent(context, AmapNaviActivity.class);
        intent.putExtra(EXTRA_START, start);
        intent.putExtra(EXTRA_END, end);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviLatLng start = getIntent().getParcelableExtra(EXTRA_START);
        NaviLatLng end = getIntent().getParcelableExtra(EXTRA_END);
        if (start == null || end == null) {
            Toast.makeText(this, start == null ? "未获取到当前位置" : "未获取到目的地", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        navi = AMapNavi.getInstance(getApplicationContext());
        boolean started = navi.calculateDriveRoute(Collections.singletonList(start),
                Collections.singletonList(end), null, 0) && navi.startNavi(AMapNavi.GPS);

        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("起点: " + start.getLatitude() + ", " + start.getLongitude()
                + "\n终点: " + end.getLatitude() + ", " + end.getLongitude()
                + "\n" + (started ? "导航中" : "导航启动失败"));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        if (navi != null) {
            navi.stopNavi();
            navi.destroy();
        }
        super.onDestroy();
    }
}
