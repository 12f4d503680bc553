/*
 * Adds an "extra" object to a report body with the runtime's free, total and max memory, the
 * processor count and the usable space of the files directory.
 */
package im.fir.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds "extra": memory, processor and disk facts at the time of an error. */
final class ExtraInfoProvider implements InfoProvider {

    private final Context context;

    ExtraInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void fill(JSONObject json) throws JSONException {
        Runtime rt = Runtime.getRuntime();
        JSONObject extra = new JSONObject();
        extra.put("free_memory", rt.freeMemory());
        extra.put("total_memory", rt.totalMemory());
        extra.put("max_memory", rt.maxMemory());
        extra.put("available_processors", rt.availableProcessors());
        // Stays -1 when the files directory cannot be queried, so the field is always present.
        long freeDisk = -1;
        try {
            freeDisk = context.getFilesDir().getUsableSpace();
        } catch (Exception ignored) {
        }
        extra.put("free_disk", freeDisk);
        json.put("extra", extra);
    }
}
