/*
 * Holds the report key, the resolved server base URL and the app's package and version. Every
 * request reads these values when it builds its URL and JSON body.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Key, server address and application facts shared by every request. */
final class ApiConfig {

    static final String SDK_VERSION = "1.0";
    static final String BASE_URL_PROPERTY = "bughd.base.url";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/bughd/";

    static final String INSTALL = "install";
    static final String SESSION = "session";
    static final String UPGRADE = "upgrade";
    static final String ERROR = "error";
    static final String VERSION_CHECK = "version_check";

    final String key;
    final String baseUrl;
    /** Filled in by SessionCache from the package info. */
    String packageName = "";
    String versionName = "";
    int versionCode;
    /**
     * Volatile so a user set on one thread is seen by other threads that later read it.
     */
    volatile UserInfo userInfo;

    ApiConfig(String key) {
        this.key = key;
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // A property set to blank text falls back to the default. The result is trimmed and given
        // a trailing slash, so a base of "x/api" becomes "x/api/" and url("error") yields
        // "x/api/error".
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        this.baseUrl = base.endsWith("/") ? base : base + "/";
    }

    String url(String endpoint) {
        return baseUrl + endpoint;
    }

    JSONObject appJson() throws JSONException {
        JSONObject app = new JSONObject();
        app.put("package", packageName);
        app.put("version_name", versionName);
        app.put("version_code", versionCode);
        return app;
    }
}
