// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient, implemented over
// android.location.LocationManager's GPS provider. Updates are requested on the main looper and each
// fix is delivered as an AMapLocation with error code 0, in GCJ-02 like the SDK's fixes; a missing permission or GPS provider is
// delivered as an AMapLocation with a non-zero error code. City and city code are those of the nearest
// row of PoiSearch's local place list, where the SDK would look them up.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override
        public void onProviderEnabled(String provider) { }
        @Override
        public void onProviderDisabled(String provider) { }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
        if (started) {   // apply the new interval
            stopLocation();
            startLocation();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) return;
        if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "GPS provider unavailable");
            return;
        }
        try {
            // Only the GPS provider is asked for fixes, and the option's location mode is never
            // read, so no fix comes where there is no satellite signal; the AMap SDK also uses
            // network positioning, depending on that mode.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    Math.max(0L, option.getInterval()), 0f, gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission denied");
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        if (locationManager != null) locationManager.removeUpdates(gpsListener);
    }

    public AMapLocation getLastKnownLocation() {
        try {
            Location l = locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l == null ? null : toAMapLocation(l);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation toAMapLocation(Location l) {
        AMapLocation a = new AMapLocation(l.getProvider());
        Double[] gcj = cn.mivano.library.utils.GpsUtils.WGS84ToGCJ02(l.getLongitude(), l.getLatitude());
        a.setLatitude(gcj[1]);
        a.setLongitude(gcj[0]);
        a.setAccuracy(l.getAccuracy());
        a.setTime(l.getTime());
        if (l.hasSpeed()) a.setSpeed(l.getSpeed());
        if (l.hasBearing()) a.setBearing(l.getBearing());
        if (l.hasAltitude()) a.setAltitude(l.getAltitude());
        a.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        a.setErrorInfo("success");
        // City and city code are filled whatever isNeedAddress says, while district, street and
        // street number are never set here; the SDK fills the address fields only when the option
        // asks for an address.
        try {
            double best = Double.MAX_VALUE;
            for (com.amap.api.services.core.PoiItem p : com.amap.api.services.poisearch.PoiSearch.loadPlaces()) {
                double d = Math.hypot(p.getLatLonPoint().getLatitude() - gcj[1], p.getLatLonPoint().getLongitude() - gcj[0]);
                if (d < best) { best = d; a.setCityCode(p.getCityCode()); a.setCity(p.getCityName()); }
            }
        } catch (java.io.IOException e) {
            // no place list: city and city code stay empty
        }
        return a;
    }

    private void deliver(Location l) {
        AMapLocationListener target = listener;
        if (option.isOnceLocation()) stopLocation();
        if (target != null) target.onLocationChanged(toAMapLocation(l));
    }

    private void deliverError(int code, String info) {
        AMapLocation a = new AMapLocation(LocationManager.GPS_PROVIDER);
        a.setErrorCode(code);
        a.setErrorInfo(info);
        if (listener != null) listener.onLocationChanged(a);
    }
}
