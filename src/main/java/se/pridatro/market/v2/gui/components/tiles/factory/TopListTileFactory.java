/*
 * Picks TopListImageTile for any ImageTileData whose title is non-null, even an empty one, and
 * otherwise defers to DefaultTileFactory. createTile and tileType apply the same test, so they
 * agree. Dagger builds the factory through its injectable no-argument constructor.
 */
package se.pridatro.market.v2.gui.components.tiles.factory;

import android.content.Context;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.FormFactor;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.TopListImageTile;
import se.pridatro.market.v2.model.data.tiles.ImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Tile factory that replaces image tiles with a title by top list image tiles.
 */
public class TopListTileFactory extends DefaultTileFactory {

    @Inject
    public TopListTileFactory() {
    }

    @Override
    public Tile createTile(Context context, TileData data, FormFactor formFactor, TileData nextTileData) {
        if(data instanceof ImageTileData && ((ImageTileData) data).title != null) {
            return new TopListImageTile(context);
        } else {
            // With null as the next tile, an app tile that reaches the parent becomes AppImageTile
            // only through the 3:1 width-to-height ratio, never through the row-filling pair.
            return super.createTile(context, data, formFactor, null);
        }
    }

    @Override
    public Class<? extends Tile> tileType(Context context, TileData data, FormFactor formFactor) {
        if(data instanceof ImageTileData && ((ImageTileData) data).title != null) {
            return TopListImageTile.class;
        } else {
            return super.tileType(context, data, formFactor);
        }
    }
}
