/*
 * Keeps the device's latest GPS fix in Hawk storage and publishes it through PushService every 30
 * seconds. onCreate registers a listener for GPS updates at least 5 seconds apart, and
 * updateLocation formats and stores each fix. onCreate also starts trackRunnable, whose
 * sendPosition reads the same Hawk keys back into a pipe-separated message. Because storing and
 * sending are decoupled, each message repeats the last stored fix, or the defaults before any fix.
 * actionStart and actionStop start and stop the service without binding.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import cn.mivano.intercity.driver.util.MyLogger;
import cn.mivano.library.utils.DateUtils;

import com.orhanobut.hawk.Hawk;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * GPS定位服务
 */

public class LocationService extends Service {

    private static final String _className = "LocationService";

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static weak reference to the running instance, set in onCreate, lets actionStop reach it
     * without keeping a destroyed service alive.
     */
    private static WeakReference<LocationService> weakReference;

    /**
     * Handler() takes the looper of the thread that builds the service, so trackRunnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    private LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    public void onCreate() {
        super.onCreate();

        weakReference = new WeakReference<LocationService>(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                MyLogger.log("LocationService.onLocationChanged--位置信息改变...");
                // The fix is stored when either fine or coarse location permission is granted;
                // with neither, it is only logged.
                if (ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    MyLogger.log("LocationService.onLocationChanged--权限有问题");
                } else {
                    updateLocation(location);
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

        // A minimum of 5000 ms between updates and a minimum distance of 0, so only time throttles
        // the updates.
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                5 * 1000, 0f, this.locationListener);
        // Posted without delay, so the first message goes out at once and then every
        // trackRunnableSpace.
        this.mHandler.post(this.trackRunnable);
    }

    @Override
    public void onDestroy() {
        MyLogger.log("LocationService.onDestroy--LocationService服务已销毁");

        try {
            // Removing the repeating task first stops further messages even if a later step
            // throws; any exception in this block is swallowed.
            mHandler.removeCallbacks(this.trackRunnable);

            // GPS updates are removed only while a location permission is held; otherwise the
            // manager and listener references stay set.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MyLogger.log("LocationService.onLocationChanged--权限有问题");
            } else {
                if (this.locationManager != null) {
                    this.locationManager.removeUpdates(this.locationListener);
                    this.locationManager = null;
                }
                if (this.locationListener != null) {
                    this.locationListener = null;
                }
            }
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    /**
     * Action启动服务
     */
    public static void actionStart(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    public static void actionStop() {
        // When no instance has been created, or it has been collected, this does nothing.
        if (weakReference != null) {
            LocationService service = weakReference.get();
            if (service != null) {
                service.stopSelf();
            }
        }
    }

    private void initLocation() {
        try {
            this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            MyLogger.log("LocationService.initLocation--正在打开GPS...");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新最新定位信息
     */
    private void updateLocation(Location location) {
        if (location != null) {
            // Example: latitude 30.5 is stored as "30.500000", and a speed of 10 m/s becomes 36
            // km/h, stored as "36.0".
            DecimalFormat dflatlon = new DecimalFormat("0.000000");
            DecimalFormat dfspeed = new DecimalFormat("0.0");

            Hawk.put("KEY_LAST_LAT", dflatlon.format(location.getLatitude()));
            Hawk.put("KEY_LAST_LON", dflatlon.format(location.getLongitude()));
            Hawk.put("KEY_LAST_TIME", DateUtils.getDateStr(System.currentTimeMillis(), null));
            Hawk.put("KEY_LAST_SPEED", dfspeed.format(location.getSpeed() * 3.6));
            MyLogger.log("LocationService.updateLocation--Lng:" + String.valueOf(location.getLongitude()) + ",Lat:" + String.valueOf(location.getLatitude()));
        }
    }

    //循环任务间隔(毫秒)
    private static final int trackRunnableSpace = 1000 * 30;
    //循环任务
    private Runnable trackRunnable = new Runnable() {

        @Override
        public void run() {
            sendPosition();
            // Reschedules itself after each send, so the chain ends only when onDestroy removes
            // the callbacks.
            mHandler.postDelayed(this, trackRunnableSpace);
        }
    };

    private void sendPosition() {
        // The defaults cover a send before any value is stored: user "0", coordinates "0.000000",
        // speed "0.0" and the current time.
        String userId = Hawk.get("KEY_USER_ID", "0");
        String lon = Hawk.get("KEY_LAST_LON", "0.000000");
        String lat = Hawk.get("KEY_LAST_LAT", "0.000000");
        String time = Hawk.get("KEY_LAST_TIME", DateUtils.getDateStr(System.currentTimeMillis(), null));
        String speed = Hawk.get("KEY_LAST_SPEED", "0.0");
        // Status is 0 while PushService.rest is true and 1 otherwise.
        int status = PushService.rest ? 0 : 1;

        // Fields in order: user, latitude, longitude, time, speed in km/h, status, joined by "|".
        String content = userId + "|" + lat + "|" + lon + "|" + time + "|" + speed + "|" + status;
        PushService.publishMessage(PushService.MQTT_SEND_LOCATION, content);
        MyLogger.log("LocationService.sendPosition--尝试发送当前位置..." + Hawk.get("KEY_LAST_LON", "0.000000") + "," + Hawk.get("KEY_LAST_LAT", "0.000000"));
    }
}
