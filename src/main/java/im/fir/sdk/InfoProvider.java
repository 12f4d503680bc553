package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Something that adds fields to an outgoing JSON report body. */
interface InfoProvider {
    void fill(JSONObject json) throws JSONException;
}
