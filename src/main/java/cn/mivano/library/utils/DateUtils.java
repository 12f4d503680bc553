/*
 * Formats and parses dates in the China locale, building a fresh SimpleDateFormat for each call.
 */
package cn.mivano.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formatting; a null pattern means yyyy-MM-dd HH:mm:ss. */
public final class DateUtils {
    public static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";
    private DateUtils() {}
    private static SimpleDateFormat fmt(String p) {
        // A new formatter each time, because a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(p == null ? DEFAULT : p, Locale.CHINA);
    }
    public static String getNow(String pattern) { return fmt(pattern).format(new Date()); }
    public static String getYestoday(String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over the month and year, so on 1 March this gives the last day of
        // February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return fmt(pattern).format(c.getTime());
    }
    public static String getDateStr(long millis, String pattern) { return fmt(pattern).format(new Date(millis)); }
    /**
     * A null date gives an empty string.
     */
    public static String date2Str(Date date, String pattern) { return date == null ? "" : fmt(pattern).format(date); }
    public static Date str2Date(String s, String pattern) {
        if (s == null) return null;
        // Null or unparseable input gives null instead of an exception.
        try { return fmt(pattern).parse(s); } catch (ParseException e) { return null; }
    }
}
