/*
 * Holds the APK requirements carried by an app detail tile: permission list and SDK level are
 * tagged required, native code and GL version optional.
 */
package se.pridatro.market.v2.com.sweb.requests.list.items;

import java.util.List;

import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class ApkFeatures {
    public @Optional List<String> nativeCode;
    public @Required List<String> permission;
    public @Optional String usesGlVersion;
    public @Required Integer sdkVersion;
}
