/*
 * Builds localized text for store-config time periods, and capitalizes the first character of a
 * string.
 */
package se.pridatro.market.v2.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;

public class LangUtils {

    public String timePeriodToString(StoreConfigResource.TimePeriod interval, Context context) {
        return timePeriodToString(interval, context, false);
    }

    /**
     * The number is formatted with the default locale's NumberFormat first. Any value other than 1
     * uses the plural format string, so both 0 and 2 read as plural. For 1, the result is the
     * singular format filled with the localized word for one when numericAlways is set, and the
     * bare unit word otherwise.
     */
    public String timePeriodToString(StoreConfigResource.TimePeriod interval, Context context, boolean numericAlways) {
        String value = NumberFormat.getInstance().format(interval.value);
        switch (interval.unit) {
            case Hour:
                if (interval.value != 1) {
                    return context.getString(R.string.x_string_hours, value);
                } else if (numericAlways) {
                    return context.getString(R.string.x_string_hour, context.getString(R.string.one));
                } else {
                    return context.getString(R.string.hour);
                }
            case Day:
                if (interval.value != 1) {
                    return context.getString(R.string.x_string_days, value);
                } else if (numericAlways) {
                    return context.getString(R.string.x_string_day, context.getString(R.string.one));
                } else {
                    return context.getString(R.string.day);
                }
            case Week:
                if (interval.value != 1) {
                    return context.getString(R.string.x_string_weeks, value);
                } else if (numericAlways) {
                    return context.getString(R.string.x_string_week, context.getString(R.string.one));
                } else {
                    return context.getString(R.string.week);
                }
            case Month:
                if (interval.value != 1) {
                    return context.getString(R.string.x_string_months, value);
                } else if (numericAlways) {
                    return context.getString(R.string.x_string_month, context.getString(R.string.one));
                } else {
                    return context.getString(R.string.month);
                }
            // Any unit other than Hour, Day, Week or Month gives null.
            default:
                return null;
        }
    }

    public String uppercaseFirstChar(String name) {
        // Null and empty strings are returned unchanged, which also avoids indexing chars[0] in an
        // empty array.
        if (TextUtils.isEmpty(name)) return name;
        char[] chars = name.toCharArray();
        // Only the first char changes; for example, apple becomes Apple and the rest keeps its
        // case.
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }
}
