package se.pridatro.market.v2.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.NumberFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import se.pridatro.market.core.R;

public class StringUtils {

    @Inject
    public StringUtils() {
    }

    /**
     * A null string throws NullPointerException from the matcher.
     */
    public static boolean isStringEmail(String string) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(string).matches();
    }

    /**
     * For example, (",", true, false) gives "true,false", and no values give "".
     */
    public static String joinBooleans(String separator, boolean... list) {
        String string = "";
        if (list.length > 0) {
            string += list[0];
            for (int i = 1; i < list.length; i++) {
                string += separator + list[i];
            }
        }
        return string;
    }

    /**
     * Uses binary units. From 1048576 bytes the size is shown in MB, rounded up to two decimals:
     * 1572865 bytes gives 1.51. Below that it is KB truncated, so 1500 gives 1 and anything under
     * 1024 gives 0.
     */
    public static String fileSizeToString(int number, Context context) {
        if (1048576 <= number) {
            double mb = ((double) number / 1048576d);
            mb = Math.ceil(mb * 100d) / 100d;
            return context.getResources().getString(R.string.mb, NumberFormat.getInstance().format(mb));
        } else {
            int kb = number / 1024;
            return context.getResources().getString(R.string.kb, NumberFormat.getInstance().format(kb));
        }
    }

    public static String safeLoadString(Context context, @StringRes int id, String... formatArgs) {
        try {
            // If the arguments do not fit the format, the unformatted string is returned.
            return String.format(context.getResources().getString(id), (Object[]) formatArgs);
        } catch (Throwable e) {
            return context.getResources().getString(id);
        }
    }

    /**
     * Null or non-numeric input such as "12a" returns the fallback.
     */
    public static Integer parseIntSafe(String string, int fallback) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Search through a string with a regular expression to find a match.
     * It is important that the regular expression you use for this method contains a capturing group.
     * The value of the capturing group will be returned.
     *
     * @param regex String regular expression containing capturing group to search for
     * @param input String you are looking the match in
     * @return Either the first given match OR null if there was none.
     */
    @Nullable
    public String getFirstRegExMatch(@NonNull String regex, @NonNull String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // Retries with "&" appended so a pattern that expects a trailing "&" also matches a
            // value at the end. For example, "id=(.*?)&" on "a=1&id=7" yields "7".
            matcher = pattern.matcher(input + "&");
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return null;
            }
        }
    }

    /**
     * Maps a http param string to a map and decode the params
     *
     * @param rawParamsString String raw params string from a url
     * @return a Map<String, String>
     */
    @NonNull
    public Map<String, String> mapAndDecodeHttpParamsString(@NonNull String rawParamsString) {
        Map<String, String> params = new ArrayMap<>();
        String[] keyValuePairs = rawParamsString.split("&");
        String key;
        String value;
        for (String keyValuePair : keyValuePairs) {
            // A pair that splits into more than two parts, such as "a=b=c", is skipped. "a="
            // splits into one part and is stored with "". Only values are URI-decoded, and a later
            // duplicate key overwrites an earlier one.
            String[] keyValue = keyValuePair.split("=");

            if (keyValue.length == 2) {
                key = keyValue[0];
                value = keyValue[1];
                if (!TextUtils.isEmpty(key)) {
                    //To allow the params to contain = in the values we decode the value using UTF-8 Format
                    value = Uri.decode(value);
                    params.put(key, value);
                }
            } else if (keyValue.length == 1) {
                key = keyValue[0];
                value = "";
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, value);
                }
            }

        }
        return params;
    }

    /**
     * Two hex digits per byte, e.g. "0aff" gives {0x0a, (byte) 0xff}. The length must be even, or
     * charAt throws on the last digit.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

}
