/*
 * Builds the error report body. A live report captures the throwable, current user, thread name
 * and time when it is constructed. Its JSON then carries the handled and crash flags, the
 * exception description and the user. A report rebuilt from a saved file skips all of that and
 * replays the stored JSON with "resent" set. describe flattens a throwable into its class,
 * message, full stack trace and a bounded chain of causes.
 */
package im.fir.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Body of an error report: the throwable, whether it was handled, the user and the providers. */
final class ErrorReport extends JsonPayload {

    private final ApiConfig settings;
    private final Throwable error;
    private final UserInfo user;
    private final String threadName;
    private final long timestamp;
    /** Non-null for a report loaded back from disk: sent unchanged except "resent". */
    private final JSONObject saved;
    private ErrorCallback callback;
    private boolean handled;
    private boolean crash;

    ErrorReport(ApiConfig settings, Throwable error) {
        this.settings = settings;
        this.error = error;
        // The user is read once here, so a later change to settings.userInfo does not alter this
        // report.
        this.user = settings.userInfo;
        // Thread name and time are taken when the report is created on the caller's thread, not
        // when it is sent.
        this.threadName = Thread.currentThread().getName();
        this.timestamp = System.currentTimeMillis();
        this.saved = null;
    }

    private ErrorReport(ApiConfig settings, JSONObject saved) {
        this.settings = settings;
        this.error = null;
        this.user = null;
        this.threadName = null;
        this.timestamp = 0;
        this.saved = saved;
    }

    static ErrorReport fromSaved(ApiConfig settings, JSONObject saved) {
        return new ErrorReport(settings, saved);
    }

    void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    ErrorCallback getCallback() {
        return callback;
    }

    void markHandled() {
        this.handled = true;
    }

    void markCrash() {
        this.crash = true;
    }

    boolean isHandled() {
        return handled;
    }

    @Override
    String type() {
        return "error";
    }

    @Override
    JSONObject toJson(ApiConfig config) throws JSONException {
        if (saved != null) {
            // Round-tripping through a string makes a separate object, so adding "resent" leaves
            // saved untouched across retries.
            JSONObject copy = new JSONObject(saved.toString());
            copy.put("resent", true);
            return copy;
        }
        JSONObject json = super.toJson(config);
        // The time of the error, not of the send.
        json.put("timestamp", timestamp);
        return json;
    }

    @Override
    void writeFields(JSONObject json) throws JSONException {
        json.put("handled", handled);
        json.put("crash", crash);
        json.put("thread", threadName);
        json.put("exception", describe(error));
        if (user != null) {
            json.put("user", user.toJson());
        }
    }

    private static JSONObject describe(Throwable t) throws JSONException {
        JSONObject ex = new JSONObject();
        if (t == null) {
            ex.put("class", "null");
            // JSONObject.NULL keeps the key present, whereas putting a plain null would remove it.
            ex.put("message", JSONObject.NULL);
            ex.put("stacktrace", "");
            ex.put("causes", new JSONArray());
            return ex;
        }
        ex.put("class", t.getClass().getName());
        ex.put("message", t.getMessage() == null ? JSONObject.NULL : t.getMessage());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        ex.put("stacktrace", sw.toString());
        JSONArray causes = new JSONArray();
        Throwable cause = t.getCause();
        int depth = 0;
        // Collects at most 20 causes and stops early if a cause points back to the top throwable.
        // For A caused by B caused by C, causes holds B then C.
        while (cause != null && cause != t && depth < 20) {
            JSONObject c = new JSONObject();
            c.put("class", cause.getClass().getName());
            c.put("message", cause.getMessage() == null ? JSONObject.NULL : cause.getMessage());
            causes.put(c);
            cause = cause.getCause();
            depth++;
        }
        ex.put("causes", causes);
        return ex;
    }
}
