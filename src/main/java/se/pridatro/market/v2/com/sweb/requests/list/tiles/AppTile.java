/*
 * Describes one app entry in a list as a Gson-mapped tile: identity, pricing, category, images and
 * display settings. Enum fields such as clientPlatform, action, tileSize and tileStyle travel as
 * the string codes defined in the enums package. Subclasses such as AppDetailTile add fields, and
 * Gson serializes these inherited fields along with theirs.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.Action;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ClientPlatform;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TileSize;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TileStyle;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;
import se.pridatro.market.v2.com.sweb.requests.list.items.Location;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

/**
 * The name "appTile" is given to AdvancedTypeAdapterFactory as this class's wrapper tag.
 */
@AdvancedTypeAdapterFactory.SerializedAsWrapped("appTile")
public class AppTile implements ListResource.Tile {
    public @Required Integer appId;
    public @Required String title;
    public @Required String company;
    public @Required Integer rating;
    public @Required Integer price;
    public @Required Integer parentCategory;
    public @Required String parentCategoryName;
    public @Required String parentCategoryPictogramUri;
    public @Required Integer subCategory;
    public @Required String subCategoryName;
    public @Required String iconUri;
    @Optional
    public String promoUri;
    public @Required String shortDescription;
    public @Required String currency;
    public @Required String language;
    /**
     * Preformatted price text sent alongside the numeric price and the currency code; this class
     * does not derive one from the other.
     */
    public @Required String priceDisplayString;
    @Optional
    public String orgPriceDisplayString;
    @Optional
    public String ageRating;
    @Optional
    public @SerializedName("displayConfig") DisplayConfiguration displayConfig;
    @Optional
    public TileSize tileSize;
    @Optional
    public TileStyle tileStyle;
    @Optional
    public List<String> clubs;
    @Optional
    public String freeInAppPurchasesDisplayString;
    @Optional
    public String target;
    public @Required ClientPlatform clientPlatform;
    @Optional
    public Action action;
    /**
     * Primitive boolean: a missing value reads as false, and Gson always writes it, since a
     * primitive is never null.
     */
    @Optional
    public boolean isForceInstall;
    @Optional
    public String packageName;
    @Optional
    public Integer versionCode;
    @Optional
    public Location location;
    /**
     * Each tag key maps to a list of strings; Gson builds the map from a JSON object whose values
     * are arrays.
     */
    @Optional
    public Map<String, List<String>> tags;
}
