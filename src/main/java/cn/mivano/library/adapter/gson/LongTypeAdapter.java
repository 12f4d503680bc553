/*
 * Parses a JSON long from a number or string token; a JSON null gives 0L, and a value is written
 * back as a JSON number.
 */
package cn.mivano.library.adapter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads null, "" and unparsable values as 0L instead of failing. */
public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        String text = in.nextString().trim();
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                // Decimal or exponent text is truncated toward zero, so "12.9" gives 12 and "-2.5"
                // gives -2; values beyond the long range keep only their low 64 bits.
                return Long.valueOf(new java.math.BigDecimal(text).longValue());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }
}
