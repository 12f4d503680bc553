// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch: instead of the vendor's
// servers it searches a local place list, a CSV file (name,address,city code,lat,lon,city name; '#' lines and a
// "name,..." header are skipped) read from the path in System property "amap.places"
// (default "stubs/places.csv"). A row matches when its name or address contains the keyword
// (case-insensitive) and, if the query names a city, by code or by name as the SDK takes it, the row is in that city.
// searchPOIAsyn works on a background thread and calls back on the main thread with rCode 1000,
// or AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR if the file cannot be read; an empty keyword is
// refused with CODE_AMAP_CLIENT_INVALID_PARAMETER, as the SDK does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean cityLimit;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.queryString = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public void setPageSize(int size) { pageSize = size; }
        public int getPageSize() { return pageSize; }
        /** Pages 0 and 1 both mean the first page. */
        public void setPageNum(int num) { pageNum = num; }
        public int getPageNum() { return pageNum; }
        public void setCityLimit(boolean b) { cityLimit = b; }
        public boolean getCityLimit() { return cityLimit; }
    }

    private Query query;
    private OnPoiSearchListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }
    public void setQuery(Query q) { query = q; }
    public Query getQuery() { return query; }

    /** Synchronous search. */
    public PoiResult searchPOI() throws AMapException {
        final Query q = query;
        if (q == null) throw new AMapException("no query", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        List<PoiItem> all;
        try {
            all = loadPlaces();
        } catch (IOException e) {
            throw new AMapException("cannot read place list: " + e.getMessage(),
                    AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        String kw = q.getQueryString().trim().toLowerCase();
        if (kw.isEmpty()) throw new AMapException("empty keyword", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        String city = q.getCity().trim();
        ArrayList<PoiItem> matches = new ArrayList<>();
        for (PoiItem p : all) {
            boolean kwOk = p.getTitle().toLowerCase().contains(kw)
                    || p.getSnippet().toLowerCase().contains(kw);
            boolean cityOk = city.isEmpty() || city.equalsIgnoreCase(p.getCityCode()) || city.equalsIgnoreCase(p.getCityName());
            if (kwOk && cityOk) matches.add(p);
        }
        int size = Math.max(1, q.getPageSize());
        int page = Math.max(q.getPageNum(), 1) - 1;
        int from = Math.min(page * size, matches.size());
        int to = Math.min(from + size, matches.size());
        int pageCount = (matches.size() + size - 1) / size;
        return new PoiResult(q, new ArrayList<>(matches.subList(from, to)), pageCount);
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = searchPOI();
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                final PoiResult r = result;
                final int c = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPoiSearched(r, c);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    public static List<PoiItem> loadPlaces() throws IOException {
        String path = System.getProperty("amap.places", "stubs/places.csv");
        List<PoiItem> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            int n = 0;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.toLowerCase().startsWith("name,")) continue;
                String[] f = line.split(",", -1);
                if (f.length < 5) continue;
                try {
                    double lat = Double.parseDouble(f[3].trim());
                    double lon = Double.parseDouble(f[4].trim());
                    PoiItem p = new PoiItem("local-" + (++n), new LatLonPoint(lat, lon), f[0].trim(), f[1].trim());
                    p.setCityCode(f[2].trim());
                    if (f.length > 5) p.setCityName(f[5].trim());
                    out.add(p);
                } catch (NumberFormatException ignored) {
                    // malformed row: skip
                }
            }
        }
        return out;
    }
}
