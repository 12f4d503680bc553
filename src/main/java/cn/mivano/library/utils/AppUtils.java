/*
 * Static helpers that validate phone and card numbers, read the app's version name, and launch a
 * URL viewer or the dialer.
 */
package cn.mivano.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.regex.Pattern;

/** App helpers. */
public final class AppUtils {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private AppUtils() {}

    public static boolean isMobile(String s) { return s != null && MOBILE.matcher(s.trim()).matches(); }

    /** 13-19 digits passing the Luhn check. */
    public static boolean isBankCardNumber(String s) {
        if (s == null) return false;
        // Spaces are removed first, so numbers typed in groups of four still pass.
        s = s.replace(" ", "");
        if (!s.matches("\\d{13,19}")) return false;
        int sum = 0;
        boolean dbl = false;
        // Walks from the last digit, doubling every second one and subtracting 9 when the result
        // is above 9, so a digit 7 adds 5 (14 - 9).
        for (int i = s.length() - 1; i >= 0; i--) {
            int d = s.charAt(i) - '0';
            if (dbl) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed so a non-activity context can start the activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void openDialWithNumber(Context context, String number) {
        // Opens the dialer with the number filled in; it does not place the call.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
