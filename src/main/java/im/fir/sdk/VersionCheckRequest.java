/*
 * Assembles the version_check POST. The JSON body carries the API key, the SDK version, the
 * current time, the app id, the version code, the session id and the app details, and it is
 * addressed to the version-check URL with the key passed alongside.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the POST version_check request. */
final class VersionCheckRequest {

    private final ApiConfig settings;
    private final String session;
    private final String appId;
    private final int version;

    VersionCheckRequest(ApiConfig settings, String session, String appId, int version) {
        this.settings = settings;
        this.session = session;
        this.appId = appId;
        this.version = version;
    }

    HttpUtil.Request build() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", settings.key);
        json.put("sdk_version", ApiConfig.SDK_VERSION);
        json.put("timestamp", System.currentTimeMillis());
        json.put("type", "version_check");
        // A missing app id, and likewise a missing session, is sent as an explicit JSON null so
        // the key stays in the body.
        json.put("app_id", appId == null ? JSONObject.NULL : appId);
        json.put("version_code", version);
        json.put("session_id", session == null ? JSONObject.NULL : session);
        json.put("app", settings.appJson());
        return new HttpUtil.Request(settings.url(ApiConfig.VERSION_CHECK), settings.key, json.toString());
    }
}
