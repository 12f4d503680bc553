/*
 * Each instance creates a fresh session id and start time and loads or creates the install id kept
 * in shared preferences. It also copies the package name and version into the shared ApiConfig, so
 * report bodies built afterwards carry them. As a provider it adds session_id and install_id.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Holds the per-process session id and the persistent install id, and fills the app's package
 * and version into the shared ApiConfig. Adds "session_id" and "install_id" to reports.
 */
final class SessionCache implements InfoProvider {

    static final String PREFS = "bughd_sdk";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context context;
    private final String sessionId;
    private final String installId;
    private final boolean firstRun;
    private final long startedAt;

    SessionCache(Context context, ApiConfig settings) {
        this.context = context;
        this.sessionId = UUID.randomUUID().toString();
        this.startedAt = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        // First run means no install id was stored yet. The new id is saved with apply, which
        // writes asynchronously.
        this.firstRun = id == null;
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        this.installId = id;
        try {
            // The package name is set before the lookup so it survives a lookup failure; a null
            // version name becomes "".
            settings.packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            settings.versionName = info.versionName == null ? "" : info.versionName;
            settings.versionCode = info.versionCode;
        } catch (Exception e) {
            // On failure the config keeps its defaults: empty strings and version code 0.
            ErrorLog.log("Could not read package info", e);
        }
    }

    Context getContext() {
        return context;
    }

    String getSession() {
        return sessionId;
    }

    String getInstallId() {
        return installId;
    }

    boolean isFirstRun() {
        return firstRun;
    }

    long getStartedAt() {
        return startedAt;
    }

    @Override
    public void fill(JSONObject json) throws JSONException {
        json.put("session_id", sessionId);
        json.put("install_id", installId);
    }
}
