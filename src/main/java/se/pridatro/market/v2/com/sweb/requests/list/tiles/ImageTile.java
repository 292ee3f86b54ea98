/*
 * An image tile with an optional target, given as a TargetType plus an id, a URI and a name.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TargetType;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TileSize;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

@AdvancedTypeAdapterFactory.SerializedAsWrapped("imageTile")
public class ImageTile implements ListResource.Tile {
    @Optional
    public String title;
    @Optional
    public String imgUri;
    @Optional
    public TileSize tileSize;
    /**
     * Read as the TargetType codes; an unlisted code becomes null under Gson's default enum
     * adapter.
     */
    @Optional
    public TargetType targetType;
    @Optional
    public Integer targetId;
    @Optional
    public String targetUri;
    @SerializedName("displayConfig")
    @Optional
    public DisplayConfiguration displayConfig;
    @Optional
    public String targetName;
}
