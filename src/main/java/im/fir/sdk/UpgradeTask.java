package im.fir.sdk;

import android.content.Context;

import org.json.JSONException;

import java.io.IOException;

/** POST upgrade; on a 2xx answer the new version is recorded so it is reported only once. */
final class UpgradeTask extends SendRequest {

    private final Context context;

    UpgradeTask(Context context, ApiConfig settings) {
        super(settings, ApiConfig.UPGRADE);
        this.context = context;
    }

    @Override
    String send() throws RetryLaterException, BadResponseException, IOException, JSONException {
        String response = super.send();
        if (payload instanceof UpgradeChecker) {
            ((UpgradeChecker) payload).markReported();
        }
        return response;
    }
}
