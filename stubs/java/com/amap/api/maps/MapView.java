// Stand-in for the AMap map SDK's com.amap.api.maps.MapView: a plain FrameLayout holding an AMap state
// object (no tiles are drawn). Touches are reported to AMap's OnMapTouchListener.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) map = new AMap();
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public void onResume() { }

    public void onPause() { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onLowMemory() { }

    public void onDestroy() {
        if (map != null) map.deactivateSource();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null) map.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
