/*
 * Image tile with a title, a style, a target id and an action URI that points to the tile's
 * target. transform builds it from an ImageTile, storing the image address in the inherited uri
 * field and building the action URI with UriBuilder.
 */
package se.pridatro.market.v2.model.data.tiles;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.list.enums.TargetType;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.ImageTile;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.services.deeplinking.UriBuilder;

public class ImageTileData extends SimpleImageTileData {
    @SerializedName("title")
    public String title;
    @SerializedName("style")
    public TileConfiguration style;
    @SerializedName("targetId")
    public Integer targetId;
    @SerializedName("actionUri")
    public String actionUri;

    @Nullable
    public static ImageTileData transform(ImageTile data) {
        // A tile with no image address produces null instead of an object, so callers must handle
        // a missing tile.
        if (data.imgUri == null) {
            return null;
        }
        ImageTileData result = new ImageTileData();
        result.title = data.title;
        result.uri = data.imgUri;
        result.targetId = data.targetId;
        // The action URI is built from the target type, id, name and URI, any of which may be
        // null.
        result.actionUri = buildActionUri(data.targetType, data.targetId, data.targetName, data.targetUri);
        result.style = new TileConfiguration(data.tileSize, data.displayConfig);
        return result;
    }

    /**
     * The result is whatever text UriBuilder produces after set. The method is public and static,
     * so it can be called without an ImageTileData.
     */
    public static String buildActionUri(TargetType targetType, Integer id, String targetName, String targetUri) {
        UriBuilder builder = new UriBuilder().set(targetType, id, targetName, targetUri);
        return builder.toString();
    }

    @Override
    public TileConfiguration style() {
        return style;
    }
}
