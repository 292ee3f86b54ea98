/*
 * A tile with no content. Its style uses Integer.MAX_VALUE, 1 and true, the same values as
 * CategoryTileData.
 */
package se.pridatro.market.v2.model.data.tiles;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class SeparatorTileData extends AbstractModel implements TileData {
    @Override
    public TileConfiguration style() {
        return new TileConfiguration(Integer.MAX_VALUE, 1, true);
    }
}
