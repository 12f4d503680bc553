/*
 * Bound service that meters a trip from GPS fixes. onCreate asks for GPS updates every second and
 * builds an AppMeter, and the listener feeds each accurate fix to that meter. Clients drive it
 * through MyBinder's start, stop and counter calls, and onDestroy terminates the meter and removes
 * the updates. Any exception in onCreate is caught and logged and leaves _appMeter null, a case
 * the listener and the binder methods check for.
 */
package cn.mivano.intercity.driver.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import cn.mivano.intercity.driver.util.MyLogger;

import java.net.URLEncoder;

import top.mivano.meter.AppMeter;
import top.mivano.meter.MeterCounter;

/**
 * 里程计费服务
 * 停止时提供最终的结果
 */
public class ServiceMeter extends Service {

    private static final String _className = "ServiceMeter";
    /**
     * Assigned only at the end of onCreate's setup, so it stays null if any earlier step there
     * threw.
     */
    private AppMeter _appMeter;
    private LocationManager _locationManager;
    private LocationListener _locationListener;

    public ServiceMeter() {
    }

    @Override
    public void onCreate() {
        try {
            //获取到LocationManager对象
            _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (_locationManager == null) {

            }

            _locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    MyLogger.log("ServiceMeter.onLocationChanged--位置信息改变...");
                    if (ActivityCompat.checkSelfPermission(ServiceMeter.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ServiceMeter.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Only fixes with an accuracy under 15 metres reach the meter; either
                        // location permission is enough.
                        if (location.getAccuracy() < 15f) {
                            if (_appMeter != null) {
                                // Speed is converted from m/s to km/h and multiplied by ten: 5 m/s
                                // gives 18 km/h, passed as 180.
                                _appMeter.calculateByLocation(location.getLongitude(), location.getLatitude(), location.getSpeed() * 3600f / 1000f * 10f, location.getTime());
                            }
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };

            // The listener is registered before _appMeter exists, so fixes that arrive before the
            // meter is built are skipped by the null check. If the system returned no manager,
            // this call throws and the outer catch logs it.
            _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, _locationListener);

            String urlPrice = "";
            try {
                // Both query values are URL-encoded as UTF-8; if encoding throws, the trace is
                // printed and the meter is built with urlPrice as it stood.
                urlPrice = "http://www.meter-price.example:8089/tzcall_ext/v2/GetVehiclePrice?place=" + URLEncoder.encode("武汉", "UTF-8") + "&vtype=" + URLEncoder.encode("网约车", "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            _appMeter = new AppMeter(false, urlPrice, this);
            MyLogger.log("ServiceMeter.onCreate--ServiceMeter服务已创建");
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.log("ServiceMeter.onCreate--发生异常 : " + ex.getMessage());
        }
    }

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private MyBinder _binder = new MyBinder();

    /**
     * Without the meter (onCreate's setup failed) nothing starts, stopping gives an empty counter
     * and getCounter gives null.
     */
    public class MyBinder extends Binder {
        public boolean startAppMeter() {
            return _appMeter != null && _appMeter.trunOnMeter();
        }

        public MeterCounter stopAppMeter() {
            return _appMeter != null ? _appMeter.trunOffMeter() : new MeterCounter();
        }

        public MeterCounter getCounter() {
            return _appMeter != null ? _appMeter.getCounter() : null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onDestroy() {
        // The meter is terminated before the permission check, so this happens even when the
        // updates cannot be removed.
        if (_appMeter != null) _appMeter.terminate();

        // Updates are removed only when a location permission is held, and the destroy message is
        // logged only in that branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MyLogger.log("ServiceMeter.onLocationChanged--权限有问题");
        } else {
            if (_locationManager != null) {
                _locationManager.removeUpdates(_locationListener);
                _locationManager = null;
            }
            if (_locationListener != null) {
                _locationListener = null;
            }

            MyLogger.log("ServiceMeter.onDestroy--ServiceMeter服务已销毁");
        }
        super.onDestroy();
    }
}
