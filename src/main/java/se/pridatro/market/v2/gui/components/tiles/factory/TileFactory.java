package se.pridatro.market.v2.gui.components.tiles.factory;

import android.content.Context;
import android.support.annotation.Nullable;

import se.pridatro.market.v2.gui.FormFactor;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Tile factory specifies rules for choosing tiles for tile data.
 */
public interface TileFactory {

    /**
     * Method creates a tile according to given TileData
     * @param context Context
     * @param data TileData object
     * @param formFactor form factor
     * @param nextTileData next TileData object (can be null)
     * @return Tile instance
     */
    Tile createTile(Context context, TileData data, FormFactor formFactor, @Nullable TileData nextTileData);

    /**
     * Method returning type of tile by data object
     *
     * @param context Context
     * @param data TileData object
     * @param formFactor form factor
     * @return Type of tile
     */
    Class<? extends Tile> tileType(Context context, TileData data, FormFactor formFactor);

    /**
     * Method can change tile style by giving data object
     *
     * @param context Context
     * @param data TileData object
     * @param formFactor form factor
     * @return Tile style
     */
    TileConfiguration tileStyle(Context context, TileData data, FormFactor formFactor);
}
