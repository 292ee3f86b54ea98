/*
 * A tile whose body is a content string, with optional size, aspect ratio and display size.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TileSize;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

@AdvancedTypeAdapterFactory.SerializedAsWrapped("webTile")
public class WebTile implements ListResource.Tile {
    /**
     * Named size rather than tileSize as in AppTile and ImageTile, so its JSON key is "size".
     */
    public @Optional TileSize size;
    public @Required String content;
    /**
     * Float, so an absent ratio stays null rather than 0.
     */
    public @Optional Float aspectRatio;
    @SerializedName("displayConfig")
    public @Optional DisplayConfiguration displayConfig;
}
