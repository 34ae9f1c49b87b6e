/*
 * Small static helpers for preferences, intent checks, HTML text, and readable durations and
 * sizes; none of them keeps state.
 */
package coin.xplayer.popupvideo.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Locale;

public class MyUtils {
    public static void putGlobalPrefInt(Context context, String key, int value) {
        // apply writes the file in the background, so a read right after this sees the new value
        // in memory even though the file may lag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /** Whether any activity on the device can take the intent. */
    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The string resource in bold, as HTML for Html.fromHtml. */
    public static String getBoldString(Context context, int resId) {
        return "<b>" + context.getString(resId) + "</b>";
    }

    /** 125 gives "02:05"; an hour or more gives "1:02:05". */
    public static String secondsToString(int seconds) {
        int hours = seconds / 3600;
        // Example 3725: hours 1, minutes 62 % 60 = 2, seconds 5, giving "1:02:05".
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /** A size in bytes as B, KB, MB or GB, with one decimal above bytes. */
    public static String getFileSizeString(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // The loop stops at GB, so larger sizes stay in GB: 5 * 1024^4 bytes prints "5120.0 GB",
        // and 1536 bytes prints "1.5 KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
