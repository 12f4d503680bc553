/*
 * Parses a JSON double from a number or string token; a JSON null gives 0.0, and a value is
 * written back as a JSON number, or null when it is null.
 */
package cn.mivano.library.adapter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads null, "" and unparsable values as 0.0 instead of failing. */
public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0.0;
        }
        // nextString also returns the text of a number token, so 3.5 and "3.5" read alike;
        // surrounding spaces are trimmed first.
        String text = in.nextString().trim();
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(new java.math.BigDecimal(text).doubleValue());
            } catch (NumberFormatException e2) {
                // For example "" and "abc" both end here as 0.0.
                return 0.0;
            }
        }
    }
}
