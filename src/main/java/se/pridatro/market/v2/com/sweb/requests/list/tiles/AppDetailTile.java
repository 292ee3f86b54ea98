/*
 * Extends the app tile with the details for a single app: size, version, support contacts,
 * description, screenshots and APK features. Gson serializes the inherited AppTile fields together
 * with these, under this class's own wrapper name "appDetail".
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.list.items.ApkFeatures;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

@AdvancedTypeAdapterFactory.SerializedAsWrapped("appDetail")
public class AppDetailTile extends AppTile {
    /**
     * Long rather than long, so an absent value stays null instead of 0.
     */
    @Optional
    public Long lastModified;
    @Optional
    public Long filesize;
    @Optional
    public String version;
    @Optional
    public String versionDescription;
    @Optional
    public String supportUri;
    @Optional
    public String supportPhoneNumber;
    @Optional
    public String supportEmail;
    public @Required String description;
    public @Required List<String> screenshotUri;
    @Optional public ApkFeatures apkFeatures;
}
