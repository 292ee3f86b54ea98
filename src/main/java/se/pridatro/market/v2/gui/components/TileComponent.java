/*
 * Methods for a component that renders a list of tiles: a factory builds each tile, a source
 * supplies the list, and a listener receives clicks.
 */
package se.pridatro.market.v2.gui.components;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileListData;

public interface TileComponent {

	public void setFactory(TileFactory factory);
	public void applyTileListSource(Source<TileListData> source);
	public void setTileClickListener(TileClickListener clickListener);
}
