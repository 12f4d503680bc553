package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detects that the app's version changed since the version recorded at an earlier start, and is
 * the body of the upgrade report. The first run only records the version. The new version is
 * recorded once the upgrade report got a 2xx answer, so a failed report is retried next start.
 */
final class UpgradeChecker extends JsonPayload {

    private static final String KEY_NAME = "last_version_name";
    private static final String KEY_CODE = "last_version_code";

    private final SharedPreferences prefs;
    private String versionName = "";
    private int versionCode;

    UpgradeChecker(Context context) {
        this.prefs = context.getSharedPreferences(SessionCache.PREFS, Context.MODE_PRIVATE);
    }

    void setVersion(String versionName) {
        this.versionName = versionName == null ? "" : versionName;
    }

    void setVersion(int versionCode) {
        this.versionCode = versionCode;
    }

    /** True when a different version was recorded before; records the version on the first run. */
    boolean shouldCheck() {
        if (!prefs.contains(KEY_CODE)) {
            markReported();
            return false;
        }
        return prefs.getInt(KEY_CODE, 0) != versionCode || !versionName.equals(prefs.getString(KEY_NAME, ""));
    }

    /** Records the current version as reported. */
    void markReported() {
        prefs.edit().putString(KEY_NAME, versionName).putInt(KEY_CODE, versionCode).apply();
    }

    @Override
    String type() {
        return "upgrade";
    }

    @Override
    void writeFields(JSONObject json) throws JSONException {
        json.put("previous_version_name", prefs.getString(KEY_NAME, ""));
        json.put("previous_version_code", prefs.getInt(KEY_CODE, 0));
        json.put("version_name", versionName);
        json.put("version_code", versionCode);
    }
}
