package se.pridatro.market.v2.gui.components.tiles;

import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * A {@link Tile} that can be recycled.
 */
public interface TileRecycle extends Tile {

	/**
	 * Applies data directly when a recycled tile is reused.
	 */
	void applyTile(TileData tile);

	/**
	 * Called when the tile is recycled.
	 */
	void onRecycle();
}
