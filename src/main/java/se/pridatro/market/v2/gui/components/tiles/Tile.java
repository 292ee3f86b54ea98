package se.pridatro.market.v2.gui.components.tiles;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * A {@link Component} which data is represented by a class extending {@link TileData} which can
 * get the {@link TileData} through a {@link Source}.
 */
public interface Tile{
	/**
	 * Tile data arrives through a Source and is not set directly.
	 */
	void applyTileSource(Source<TileData> tileDataSource);

	/**
	 * The Component this tile is shown as.
	 */
	Component getComponent();

	void setRealTileConfiguration(TileConfiguration tileConfig);
}
