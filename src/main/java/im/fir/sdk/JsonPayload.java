package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Base of every report body: common fields, the attached providers' fields, then its own. */
abstract class JsonPayload {

    private final List<InfoProvider> providers = new ArrayList<InfoProvider>();

    final void attach(InfoProvider provider) {
        if (provider != null) {
            providers.add(provider);
        }
    }

    /** Report type written as "type". */
    abstract String type();

    /** Adds the fields specific to this report. */
    abstract void writeFields(JSONObject json) throws JSONException;

    JSONObject toJson(ApiConfig settings) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", settings.key);
        json.put("sdk_version", ApiConfig.SDK_VERSION);
        json.put("timestamp", System.currentTimeMillis());
        json.put("type", type());
        json.put("app", settings.appJson());
        for (InfoProvider provider : providers) {
            provider.fill(json);
        }
        writeFields(json);
        return json;
    }
}
