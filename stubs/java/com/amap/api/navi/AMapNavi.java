// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNavi: records the calculated route
// endpoints and the navigating state; no routing or guidance is performed.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNavi {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;

    private static AMapNavi instance;

    private List<NaviLatLng> from = Collections.emptyList();
    private List<NaviLatLng> to = Collections.emptyList();
    private boolean routeReady;
    private int naviType;   // 0: not navigating

    private AMapNavi() { }

    /**
     * The context is not used here.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** Accepts the route when both ends have a point. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        // The waypoints and strategy are ignored here, and no route is worked out.
        this.from = from == null ? Collections.<NaviLatLng>emptyList() : new ArrayList<>(from);
        this.to = to == null ? Collections.<NaviLatLng>emptyList() : new ArrayList<>(to);
        routeReady = !this.from.isEmpty() && !this.to.isEmpty();
        return routeReady;
    }

    public boolean startNavi(int type) {
        if (!routeReady) return false;
        naviType = type;
        return true;
    }

    public boolean isNavigating() { return naviType != 0; }
    public List<NaviLatLng> getStart() { return from; }
    public List<NaviLatLng> getEnd() { return to; }

    public void stopNavi() { naviType = 0; }

    public void destroy() {
        stopNavi();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }
}
