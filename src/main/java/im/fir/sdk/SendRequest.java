/*
 * Pairs an endpoint with one payload. setPayload must be called before send, which serialises the
 * payload at that moment and posts it through HttpUtil.
 */
package im.fir.sdk;

import org.json.JSONException;

import java.io.IOException;

/** A POST of one JSON payload to one endpoint. */
abstract class SendRequest {

    final ApiConfig settings;
    private final String endpoint;
    /**
     * Package-private so subclasses can inspect the payload, as ErrorReportTask does to find its
     * callback.
     */
    JsonPayload payload;

    SendRequest(ApiConfig settings, String endpoint) {
        this.settings = settings;
        this.endpoint = endpoint;
    }

    void setPayload(JsonPayload payload) {
        this.payload = payload;
    }

    String endpoint() {
        return endpoint;
    }

    HttpUtil.Request build() throws JSONException {
        if (payload == null) {
            throw new IllegalStateException("No payload set for " + endpoint);
        }
        // The body is built on each call, so base timestamps reflect the send time.
        return new HttpUtil.Request(settings.url(endpoint), settings.key, payload.toJson(settings).toString());
    }

    /** Sends the payload and returns the response body. */
    String send() throws RetryLaterException, BadResponseException, IOException, JSONException {
        return HttpUtil.execute(build());
    }
}
