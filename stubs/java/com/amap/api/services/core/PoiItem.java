// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: one place (title = name,
// snippet = address) with its point and city.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String cityName = "";
    private String cityCode = "";

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return point; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getCityName() { return cityName; }
    public void setCityName(String c) { cityName = c; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String c) { cityCode = c; }

    @Override
    public String toString() { return title; }
}
