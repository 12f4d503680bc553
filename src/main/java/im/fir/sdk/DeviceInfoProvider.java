/*
 * Adds a "device" object to a report body with OS version, API level, maker, model, brand, locale
 * and screen size, replacing any earlier "device" key.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** Adds "device": OS and hardware facts. */
final class DeviceInfoProvider implements InfoProvider {

    private final Context context;

    DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void fill(JSONObject json) throws JSONException {
        JSONObject device = new JSONObject();
        device.put("os", "android");
        // String.valueOf turns a null Build field into the text "null", so the key is kept;
        // org.json would drop a key that is put with null.
        device.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        device.put("sdk_int", Build.VERSION.SDK_INT);
        device.put("manufacturer", String.valueOf(Build.MANUFACTURER));
        device.put("model", String.valueOf(Build.MODEL));
        device.put("brand", String.valueOf(Build.BRAND));
        device.put("locale", Locale.getDefault().toString());
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (Exception e) {
            device.put("screen", "unknown");
        }
        json.put("device", device);
    }
}
