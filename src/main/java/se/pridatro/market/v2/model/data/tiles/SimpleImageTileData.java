/*
 * Holds an image URI, serialized under "uri", shown as a 1x1 tile. ImageTileData extends it and
 * returns its own stored style instead.
 */
package se.pridatro.market.v2.model.data.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class SimpleImageTileData extends AbstractModel implements TileData {
    @SerializedName("uri")
    public String uri;

    public SimpleImageTileData(String uri) {
        this.uri = uri;
    }

    public SimpleImageTileData() {
    }

    @Override
    public TileConfiguration style() {
        return new TileConfiguration(1, 1);
    }
}
