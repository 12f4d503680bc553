/*
 * Builds the install report body; its own field is first_run, taken from the attached session
 * cache.
 */
package im.fir.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Body of the install report, sent on every client start. */
final class InstallInfoSender extends JsonPayload {

    private final Context context;
    private final ApiConfig settings;
    private SessionCache session;

    InstallInfoSender(Context context, ApiConfig settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * This overload only runs when the argument's static type is SessionCache. Without it,
     * first_run is written as false.
     */
    void attach(SessionCache cache) {
        this.session = cache;
        super.attach(cache);
    }

    @Override
    String type() {
        return "install";
    }

    @Override
    void writeFields(JSONObject json) throws JSONException {
        json.put("first_run", session != null && session.isFirstRun());
    }
}
