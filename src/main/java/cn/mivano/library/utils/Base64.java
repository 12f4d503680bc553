package cn.mivano.library.utils;

import java.nio.charset.Charset;

/** Base64 encoding of bytes; text decoding returns the input unchanged when it is not valid Base64. */
public final class Base64 {
    private Base64() {}
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
    public static String decode(String data, String charset) {
        if (data == null) return null;
        try {
            return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            return data;
        }
    }
}
