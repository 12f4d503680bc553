// Stand-in for Hawk (not served by any registry): typed key-value storage, JSON by Gson in SharedPreferences.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Each value is stored as {"type": class name, "elem": element class name (non-empty lists only),
 * "value": JSON}, so get returns the type that was put, lists included.
 */
public final class Hawk {
    private static final Gson GSON = new Gson();
    private static volatile SharedPreferences prefs;

    private Hawk() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void build() {
            Context app = context.getApplicationContext();
            prefs = (app != null ? app : context).getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
        }
    }

    /** Putting null removes the key. */
    public static <T> boolean put(String key, T value) {
        if (value == null) return remove(key);
        JsonObject entry = new JsonObject();
        entry.addProperty("type", value.getClass().getName());
        if (value instanceof List) {
            for (Object e : (List<?>) value) {
                if (e != null) {
                    entry.addProperty("elem", e.getClass().getName());
                    break;
                }
            }
        }
        entry.add("value", GSON.toJsonTree(value));
        // The entry goes into SharedPreferences as readable JSON, unlike Hawk, which encrypts each
        // value by default before storing it.
        return prefs().edit().putString(key, entry.toString()).commit();
    }

    /** The stored value, or null when the key is absent or its class no longer exists. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String raw = prefs().getString(key, null);
        if (raw == null) return null;
        try {
            JsonObject entry = JsonParser.parseString(raw).getAsJsonObject();
            ClassLoader loader = Hawk.class.getClassLoader();
            Class<?> type = Class.forName(entry.get("type").getAsString(), false, loader);
            Type target = type;
            if (List.class.isAssignableFrom(type)) {
                Class<?> list = hasPublicNoArgConstructor(type) ? type : ArrayList.class;
                target = entry.has("elem")
                        ? TypeToken.getParameterized(list, Class.forName(entry.get("elem").getAsString(), false, loader)).getType()
                        : list;
            }
            return (T) GSON.fromJson(entry.get("value"), target);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) editor.remove(key);
        return editor.commit();
    }

    private static SharedPreferences prefs() {
        SharedPreferences p = prefs;
        if (p == null) throw new IllegalStateException("Hawk.init(context).build() has not been called");
        return p;
    }

    private static boolean hasPublicNoArgConstructor(Class<?> c) {
        if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) return false;
        try {
            c.getConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
