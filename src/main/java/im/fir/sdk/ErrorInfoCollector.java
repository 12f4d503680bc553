/*
 * Builds the session report body; its own field is the session start time.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Body of the session report, sent once per process at client start. */
final class ErrorInfoCollector extends JsonPayload {

    private final ApiConfig settings;
    private SessionCache session;

    ErrorInfoCollector(ApiConfig settings) {
        this.settings = settings;
    }

    /**
     * Overloads the final attach: it also keeps the cache for started_at, but only when the
     * argument's static type is SessionCache.
     */
    void attach(SessionCache cache) {
        this.session = cache;
        super.attach(cache);
    }

    @Override
    String type() {
        return "session";
    }

    @Override
    void writeFields(JSONObject json) throws JSONException {
        json.put("started_at", session != null ? session.getStartedAt() : System.currentTimeMillis());
    }
}
