/*
 * Parses a JSON integer from a number or string token; a JSON null gives 0, and a value is written
 * back as a JSON number.
 */
package cn.mivano.library.adapter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads null, "" and unparsable values as 0 instead of failing. */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        String text = in.nextString().trim();
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                // The fallback turns decimal or exponent text into an int: "3.7" gives 3, "1e3"
                // gives 1000, and "3000000000" keeps only the low 32 bits, giving -1294967296.
                return Integer.valueOf(new java.math.BigDecimal(text).intValue());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }
}
