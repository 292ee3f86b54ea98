/*
 * Describes a category tile with its id, parent id, name and icon URI. Its style is built from
 * Integer.MAX_VALUE, 1 and a true flag, the same values SeparatorTileData uses.
 */
package se.pridatro.market.v2.model.data.tiles;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class CategoryTileData extends AbstractModel implements TileData {
    public int id;
    public int parentId;
    public String name;
    public String iconUri;

    public CategoryTileData(int id, int parentId, String name, String iconUri) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.iconUri = iconUri;
    }

    @Override
    public TileConfiguration style() {
        return new TileConfiguration(Integer.MAX_VALUE, 1, true);
    }
}
