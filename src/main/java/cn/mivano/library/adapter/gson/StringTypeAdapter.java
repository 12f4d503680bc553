/*
 * Reads any primitive JSON token into a Java string and writes strings back unchanged.
 */
package cn.mivano.library.adapter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads null as "" and numbers or booleans as their text. */
public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // A boolean cannot be read with nextString, so it is read as a boolean and turned into
        // "true" or "false".
        if (token == JsonToken.BOOLEAN) return String.valueOf(in.nextBoolean());
        // Number tokens come back as written, so 12.50 stays "12.50".
        return in.nextString();
    }
}
