// Stand-in for the AMap map SDK's com.amap.api.maps.AMap: no rendering, it keeps the markers, the camera
// (target, zoom, last bounds) and the my-location state. Enabling my-location activates the LocationSource,
// whose fixes are recorded as the current my-location.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private LatLngBounds cameraBounds;
    private int cameraPadding;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private Location myLocation;
    private OnMapTouchListener onMapTouchListener;
    private OnMarkerClickListener onMarkerClickListener;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocationEnabled) myLocation = location;
                }
            };

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        if (update.zoom != null) zoom = update.zoom;
        cameraBounds = update.bounds;
        cameraPadding = update.padding;
    }

    /**
     * The camera update takes effect at once, with no animation, unlike the AMap SDK, which
     * animates the camera to the new position.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public LatLng getCameraTarget() { return cameraTarget; }
    public float getCameraZoom() { return zoom; }
    public LatLngBounds getCameraBounds() { return cameraBounds; }
    public int getCameraPadding() { return cameraPadding; }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    /** Used by Marker.remove(). */
    public void removeMarker(Marker m) { markers.remove(m); }

    /**
     * This gives every marker that was added and not yet removed or cleared, whatever its
     * position; the AMap SDK gives only the markers inside the visible screen area.
     */
    public List<Marker> getMapScreenMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    public void clear() {
        markers.clear();
    }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setLocationSource(LocationSource source) {
        if (sourceActive && locationSource != null) locationSource.deactivate();
        sourceActive = false;
        locationSource = source;
        if (myLocationEnabled) activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
            myLocation = null;
        }
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public Location getMyLocation() { return myLocation; }

    public void setOnMapTouchListener(OnMapTouchListener l) { onMapTouchListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }

    /** Called by MapView for touches on the map. */
    void dispatchTouch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
    }

    /** Simulates a tap on a marker (there is no rendering to hit-test against); returns the listener's result. */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    private void activateSource() {
        if (locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    void deactivateSource() {
        if (locationSource != null && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }
}
