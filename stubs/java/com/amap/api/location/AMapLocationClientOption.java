// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption (location request settings).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    /**
     * The stub client reads only interval and onceLocation; the mode, address, latest-fix, Wi-Fi
     * and mock settings, which the AMap SDK honors, change nothing here.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean onceLocationLatest = false;
    private boolean wifiActiveScan = true;
    private boolean mockEnable = false;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setNeedAddress(boolean b) { this.needAddress = b; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setOnceLocation(boolean b) { this.onceLocation = b; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean b) { this.onceLocationLatest = b; return this; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public void setWifiActiveScan(boolean b) { this.wifiActiveScan = b; }
    public boolean isWifiActiveScan() { return wifiActiveScan; }
    public void setMockEnable(boolean b) { this.mockEnable = b; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setInterval(long millis) { this.interval = millis; return this; }
    public long getInterval() { return interval; }
}
