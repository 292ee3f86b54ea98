/*
 * Image tile that reuses all of ImageTile's loading and tinting and differs only in the layout it
 * sets in onCreate.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;

import se.pridatro.market.core.R;

public class ImageTileFullWidthDynamicHeight extends ImageTile implements Tile {
    public ImageTileFullWidthDynamicHeight(Context context) {
        super(context);
    }

    public ImageTileFullWidthDynamicHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTileFullWidthDynamicHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent layout without calling super.onCreate, so only this layout is set for
     * the tile.
     */
    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_imagetile_full_width_dynamic_height);
    }
}
