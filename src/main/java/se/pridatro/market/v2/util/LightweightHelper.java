/*
 * Reads the boolean resource named lightweight_version from the app's own package, looked up by
 * name at runtime.
 */
package se.pridatro.market.v2.util;

import android.content.Context;

public class LightweightHelper {
    public static boolean isLightweightVersion(Context c) {
        return c.getResources().getBoolean(c.getResources().getIdentifier("lightweight_version", "bool", c.getPackageName()));
    }
}
