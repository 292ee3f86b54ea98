/*
 * Chooses tile views like DefaultTileFactory, except that every AppTileData becomes an
 * AppTileWithPromoAndText whatever its style proportions. createTile and tileType both test that
 * case first and pass any other data to the parent, so the two methods stay in step.
 */
package se.pridatro.market.v2.gui.components.tiles.factory;

import android.content.Context;

import se.pridatro.market.v2.gui.FormFactor;
import se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Tile factory that replaces app tiles with app tiles with promo and text.
 */
public class BigAppTileFactory extends DefaultTileFactory implements TileFactory {

    @Override
    public Tile createTile(Context context, TileData data, FormFactor formFactor, TileData nextTileData) {
        if (data instanceof AppTileData) {
            return new AppTileWithPromoAndText(context);
        }

        // The parent uses nextTileData only for app data, which never gets here, so passing null
        // changes nothing.
        return super.createTile(context, data, formFactor, null );
    }

    @Override
    public Class<? extends Tile> tileType(Context context, TileData data, FormFactor formFactor) {
        if (data instanceof AppTileData) {
            return AppTileWithPromoAndText.class;
        }

        return super.tileType(context, data, formFactor);
    }
}
