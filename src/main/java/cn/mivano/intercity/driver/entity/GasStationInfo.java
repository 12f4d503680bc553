/*
 * Serializable fuel-station record whose fields are all strings. Two helpers turn the lat and lon
 * text into AMap coordinate objects, one for map display and one for navigation.
 */
package cn.mivano.intercity.driver.entity;

public class GasStationInfo implements java.io.Serializable {
    private String id = "";
    private String name = "";
    private String price = "";
    private String sale = "";
    private String address = "";
    private String distance = "";
    private String phone = "";
    private String lon = "";
    private String lat = "";
    public GasStationInfo() {}
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSale() { return sale; }
    public void setSale(String sale) { this.sale = sale; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    /**
     * Parses one coordinate and returns 0 for null, empty or non-numeric text: "30.66" gives 30.66
     * and "" gives 0. A station without coordinates therefore maps to latitude 0, longitude 0
     * instead of throwing.
     */
    private static double d(String v) { try { return Double.parseDouble(v); } catch (Exception e) { return 0; } }
    /**
     * Both builders take latitude first, read from lat, then longitude from lon, and create a new
     * object on every call.
     */
    public com.amap.api.maps.model.LatLng getLatlng() { return new com.amap.api.maps.model.LatLng(d(lat), d(lon)); }
    public com.amap.api.navi.model.NaviLatLng getNaviLatlng() { return new com.amap.api.navi.model.NaviLatLng(d(lat), d(lon)); }
}
