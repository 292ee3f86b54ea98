/*
 * Keeps one timestamp in a private preferences file, mode 0 being MODE_PRIVATE, and checks whether
 * a full day has passed since a given time.
 */
package se.pridatro.market.v2.model.sources.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeTrackingUtils {
    private static final String MY_PREFS_NAME = "se.pridatro.market.v2.model.sources.util.pref";
    private static final String dailyUsageTracker = "dailyUsageTracker";

    public static void setDailyUsageTracker(long currentTimeInMills, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, 0).edit();
        editor.putLong(dailyUsageTracker, currentTimeInMills);
        editor.apply();
    }

    public static long getDailyUsageTracker(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, 0);
        // Yields 0 when nothing was saved, which the 24-hour check treats as long ago.
        return prefs.getLong(dailyUsageTracker, 0L);
    }

    /*Checks that at least 24 hours have passed since the previous save*/
    public static boolean wasPreviouslySavedAtLeast24HoursAgo(final long previouslySavedTime) {
        long difference = (System.currentTimeMillis() - previouslySavedTime);
        // Integer division drops partial hours: 86,399,999 ms gives 23 and false, while 86,400,000
        // ms gives 24 and true; a saved time in the future gives a negative difference and false.
        return (difference / (1000 * 60 * 60) >= 24);
    }
}
