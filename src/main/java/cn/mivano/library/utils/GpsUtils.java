/*
 * Converts coordinates between WGS84 and GCJ02. The forward direction adds an offset computed by
 * delta. The reverse direction has no closed form here, so it repeats the forward conversion and
 * corrects its guess each round. Points outside a bounding box come back unchanged in both
 * directions.
 */
package cn.mivano.library.utils;

/** WGS84 / GCJ02 conversion; arrays are {lon, lat}. */
public final class GpsUtils {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private GpsUtils() {}

    private static boolean outOfChina(double lon, double lat) {
        // A rectangle of longitude and latitude, not a border; no offset is applied outside it.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
    private static double tLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }
    private static double tLon(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }
    private static double[] delta(double lon, double lat) {
        // Both polynomials take the point's offset from longitude 105, latitude 35.
        double dLat = tLat(lon - 105.0, lat - 35.0);
        double dLon = tLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sq = Math.sqrt(magic);
        // Scales the raw offsets to degrees. Latitude is divided by A(1-EE)/magic^1.5 (magic times
        // its square root), longitude by A/sqrt(magic) times cos(lat), and both are multiplied by
        // 180/pi.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sq) * Math.PI);
        dLon = (dLon * 180.0) / (A / sq * Math.cos(radLat) * Math.PI);
        return new double[]{dLon, dLat};
    }
    public static Double[] WGS84ToGCJ02(double lon, double lat) {
        if (outOfChina(lon, lat)) return new Double[]{lon, lat};
        double[] d = delta(lon, lat);
        return new Double[]{lon + d[0], lat + d[1]};
    }
    /** Iterative inverse, accurate to about 1e-7 degrees. */
    public static Double[] GCJ02ToWGS84(double lon, double lat) {
        if (outOfChina(lon, lat)) return new Double[]{lon, lat};
        double wLon = lon, wLat = lat;
        // Starts from the GCJ02 point itself as the WGS84 guess. Each pass converts the guess
        // forward and subtracts the error. It runs at most 10 passes and stops once both errors
        // fall under 1e-8 degrees.
        for (int i = 0; i < 10; i++) {
            Double[] g = WGS84ToGCJ02(wLon, wLat);
            double eLon = g[0] - lon, eLat = g[1] - lat;
            wLon -= eLon; wLat -= eLat;
            if (Math.abs(eLon) < 1e-8 && Math.abs(eLat) < 1e-8) break;
        }
        return new Double[]{wLon, wLat};
    }
}
