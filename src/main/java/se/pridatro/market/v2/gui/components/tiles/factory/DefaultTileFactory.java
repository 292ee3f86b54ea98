/*
 * Maps each kind of TileData to the tile view that shows it by testing the data's class in a fixed
 * order and, for app and image data, the style's width and height. createTile builds the tile,
 * tileType names the class it would build, and tileStyle returns the data's own style. Unknown
 * data is logged and gets null from both methods, so callers must handle a null tile or class.
 */
package se.pridatro.market.v2.gui.components.tiles.factory;

import android.content.Context;
import android.support.annotation.Nullable;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.FormFactor;
import se.pridatro.market.v2.gui.components.TileCarousel;
import se.pridatro.market.v2.gui.components.tiles.AppImageTile;
import se.pridatro.market.v2.gui.components.tiles.AppTile;
import se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText;
import se.pridatro.market.v2.gui.components.tiles.CategoryTile;
import se.pridatro.market.v2.gui.components.tiles.CommentTile;
import se.pridatro.market.v2.gui.components.tiles.HtmlTile;
import se.pridatro.market.v2.gui.components.tiles.ImageTile;
import se.pridatro.market.v2.gui.components.tiles.ImageTileFullWidthDynamicHeight;
import se.pridatro.market.v2.gui.components.tiles.ImageWithTitleTile;
import se.pridatro.market.v2.gui.components.tiles.SeparatorTile;
import se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.CategoryTileData;
import se.pridatro.market.v2.model.data.tiles.CommentTileData;
import se.pridatro.market.v2.model.data.tiles.HtmlTileData;
import se.pridatro.market.v2.model.data.tiles.ImageTileData;
import se.pridatro.market.v2.model.data.tiles.SeparatorTileData;
import se.pridatro.market.v2.model.data.tiles.SimpleImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Default implementation which assigns one of known tiles by instance of TileData object.
 */
public class DefaultTileFactory implements TileFactory {

    @Override
    public Tile createTile(Context context, TileData data, FormFactor formFactor, TileData nextTileData) {
        if (data instanceof AppTileData) {
            // App data must carry a non-null style, and the width-to-height ratio picks the view.
            // Width 2 and height 1 gives the promo-and-text tile, and width 3 and height 1 gives
            // AppImageTile. Width 1 and height 1 gives a plain AppTile, unless both this tile and
            // the next one pass fillRow, in which case it becomes an AppImageTile.
            if(data.style().width == 2 * data.style().height) {
                return new AppTileWithPromoAndText(context);

            } else if(data.style().width == 3 * data.style().height ||
                    (fillRow(data) && fillRow(nextTileData))) {
                return new AppImageTile(context);

            } else {
                return new AppTile(context);
            }
        } else if (data instanceof HtmlTileData) {
            return new HtmlTile(context);

        } else if (data instanceof TileListData) {
            return new SlidingBannerTile(context);

        } else if (data instanceof ImageTileData && ((ImageTileData) data).title != null && !((ImageTileData) data).title.isEmpty()) {
            return new ImageWithTitleTile(context);

        } else if (data instanceof SimpleImageTileData) {
            // Only a style that allows dynamic height and also has the Integer.MAX_VALUE width
            // that fillRow checks for gets the dynamic-height view; a null style gives a plain
            // ImageTile.
            if (data.style() != null && data.style().isSupportingDynamicHeight && data.style().width == Integer.MAX_VALUE) {
                return new ImageTileFullWidthDynamicHeight(context);
            }
            return new ImageTile(context);

        } else if (data instanceof CategoryTileData) {
            return new CategoryTile(context);

        } else if (data instanceof SeparatorTileData) {
            return new SeparatorTile(context);

        } else if(data instanceof CommentTileData) {
            return new CommentTile(context);
        }
        else {
            // data must be non-null: a null fails every instanceof test, arrives here, and
            // getClass throws.
            Logger.local().DEBUG.log("No tile support for: " + data.getClass().getCanonicalName());
        }

        return null;
    }

    /**
     * True only when the data and its style exist and the width equals Integer.MAX_VALUE, so a
     * null next tile, as at the end of a list, never counts as filling a row.
     */
    private boolean fillRow(@Nullable TileData tileData) {
        if (tileData != null && tileData.style() != null && tileData.style().width == Integer.MAX_VALUE){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Class<? extends Tile> tileType(Context context, TileData data, FormFactor formFactor) {
        // This method has no next tile's data, so it chooses by ratio alone: width 3 and height 1
        // gives AppImageTile, and the fillRow pairing that createTile uses plays no part.
        if (data instanceof AppTileData) {
            if(data.style().width == 2 * data.style().height) {
                return AppTileWithPromoAndText.class;
            } if(data.style().width == 3 * data.style().height) {
                return AppImageTile.class;
            } else {
                return AppTile.class;
            }
        } else if (data instanceof HtmlTileData) {
            return HtmlTile.class;

        } else if (data instanceof TileListData) {
            return SlidingBannerTile.class;

        } else if (data instanceof ImageTileData && ((ImageTileData) data).title != null && !((ImageTileData) data).title.isEmpty()) {
            return ImageWithTitleTile.class;

        } else if (data instanceof SimpleImageTileData) {
            if (data.style() != null && data.style().isSupportingDynamicHeight && data.style().width == Integer.MAX_VALUE) {
                return ImageTileFullWidthDynamicHeight.class;
            }
            return ImageTile.class;

        } else if (data instanceof CategoryTileData) {
            return CategoryTile.class;

        } else if (data instanceof SeparatorTileData) {
            return SeparatorTile.class;

        } else if(data instanceof CommentTileData) {
            return CommentTile.class;
        }
        else {
            Logger.local().DEBUG.log("No tile support for: " + data.getClass().getCanonicalName());
        }

        return null;
    }

    /**
     * No restyling is done: the data's own style object is returned as is.
     */
    @Override
    public TileConfiguration tileStyle(Context context, TileData data, FormFactor formFactor) {
        return data.style();
    }

}
