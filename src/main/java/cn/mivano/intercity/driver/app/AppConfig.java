/*
 * Resolves the base URL that every API path is appended to, trying three sources in turn and
 * making sure the result ends with a slash.
 */
package cn.mivano.intercity.driver.app;

public class AppConfig {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    public static final String KEY_BASE_URL = "api_base_url";
    public static String payUrl = "";

    /** Base URL of the API: System property "api.base.url", else Hawk "api_base_url", else default. */
    public static String getBaseUrl() {
        String url = System.getProperty("api.base.url");
        if (url == null || url.isEmpty()) {
            // Any Throwable from Hawk, such as a read before it is initialised, is swallowed so
            // the lookup falls through to the default.
            try {
                Object v = com.orhanobut.hawk.Hawk.get(KEY_BASE_URL);
                if (v != null) url = v.toString();
            } catch (Throwable ignored) {
            }
        }
        if (url == null || url.isEmpty()) url = DEFAULT_BASE_URL;
        if (!url.endsWith("/")) url = url + "/";
        return url;
    }
}
