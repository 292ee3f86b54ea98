/*
 * A TileListData whose style is fixed at construction: 1x1 by default, or exactly the
 * configuration passed in, even if that is null.
 */
package se.pridatro.market.v2.model.data.tiles;

import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;

public class MultiTileData extends TileListData {
    private final TileConfiguration tileConfiguration;

    public MultiTileData() {
        tileConfiguration = new TileConfiguration(1, 1);
    }

    public MultiTileData(TileConfiguration tileConfiguration) {
        this.tileConfiguration = tileConfiguration;
    }

    @Override
    public TileConfiguration style() {
        return tileConfiguration;
    }
}
