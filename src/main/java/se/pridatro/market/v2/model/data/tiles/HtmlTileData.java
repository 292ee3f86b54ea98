/*
 * Holds HTML content for a web tile and its style. transform copies the WebTile content and builds
 * the style from the tile's size and display config. style() returns that stored value, so an
 * instance created without transform has a null style.
 */
package se.pridatro.market.v2.model.data.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.list.tiles.WebTile;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class HtmlTileData extends AbstractModel implements TileData {
    @SerializedName("htmlContent")
    public String htmlContent;

    @SerializedName("style")
    public TileConfiguration style;

    public static HtmlTileData transform(WebTile data) {
        HtmlTileData result = new HtmlTileData();
        result.htmlContent = data.content;
        result.style = new TileConfiguration(data.size, data.displayConfig);
        return result;
    }

    @Override
    public TileConfiguration style() {
        return style;
    }
}
