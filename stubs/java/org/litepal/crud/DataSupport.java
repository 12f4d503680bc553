// Stand-in for LitePal (not served by any registry): model base class saved to SQLite ("litepal.db"), a table per class.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Table name: the class's simple name in lower case. Columns: "id INTEGER PRIMARY KEY
 * AUTOINCREMENT" plus one lower-case column per non-static, non-transient field of a supported type
 * (String, boolean, int, long, short, float, double and their boxes). Tables are created on first
 * use. The database opens against the running Application, found through
 * android.app.ActivityThread.currentApplication(), since the app calls no LitePal initialiser.
 */
public class DataSupport {

    /** conditions[0] is the WHERE clause with ? marks; the rest are its bound arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Inserts this object as a new row; false when the insert fails. */
    public boolean save() {
        try {
            Class<?> type = getClass();
            SQLiteDatabase db = database(type);
            ContentValues values = new ContentValues();
            for (Field f : columns(type)) {
                Object v = f.get(this);
                String col = column(f);
                if (v == null) values.putNull(col);
                else if (v instanceof String) values.put(col, (String) v);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(col, ((Number) v).doubleValue());
                else values.put(col, ((Number) v).longValue());
            }
            // The generated row id is not written back into this object, unlike LitePal, whose
            // save() assigns the new id to the model once the insert succeeds.
            return db.insert(table(type), null, values) != -1;
        } catch (IllegalAccessException | RuntimeException e) {
            return false;
        }
    }

    // ---- shared by ClusterQuery ----

    static <T> List<T> find(Class<T> type, String[] conditions) {
        SQLiteDatabase db = database(type);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(type);
        try (Cursor c = db.query(table(type), null, where, args, null, null, "id")) {
            while (c.moveToNext()) {
                T item = newInstance(type);
                for (Field f : fields) {
                    int i = c.getColumnIndex(column(f));
                    if (i < 0) continue;
                    if (c.isNull(i)) {
                        if (!f.getType().isPrimitive()) f.set(item, null);
                        continue;
                    }
                    f.set(item, read(c, i, f.getType()));
                }
                result.add(item);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no no-argument constructor in " + type.getName(), e);
        }
    }

    private static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.US);
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    private static boolean supported(Class<?> t) {
        return t == String.class || t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !supported(f.getType())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    // ---- database ----

    private static Context openedFor;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    /** The database of the current Application, with type's table created if missing. */
    private static synchronized SQLiteDatabase database(Class<?> type) {
        Context app = currentApplication();
        if (helper == null || openedFor != app) {
            // The database name and version are fixed here, and onUpgrade does nothing. LitePal
            // instead takes both from litepal.xml and changes the tables when that version rises.
            helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            openedFor = app;
            createdTables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(type);
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) throw new IllegalStateException("no running Application");
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reach the running Application", e);
        }
    }
}
