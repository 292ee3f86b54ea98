/*
 * Image-with-title tile whose overlay color depends on the injected ZoneService. With multiple
 * zones it uses the theme's colorPrimary; otherwise, or when the theme lacks that attribute, it
 * uses the toplistsColorOverlay resource.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Custom implementation of ImageWithTitleTile that handles zones. It apply a different
 * color over images if the market has multiple zones
 */
@SuppressWarnings("WeakerAccess")
public class TopListImageTile extends ImageWithTitleTile {

    /**
     * Set by member injection, not by the constructors, so getOverlayColor needs the tile injected
     * first.
     */
    @Inject
    protected ZoneService zoneService;

    //<editor-fold desc="Constructors">
    public TopListImageTile(Context context) {
        super(context);
    }

    public TopListImageTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopListImageTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //</editor-fold>

    @Override
    public int getOverlayColor() {
        if(zoneService.hasMultipleZones()){
            TypedValue color = new TypedValue();
            if(getContext().getTheme().resolveAttribute(R.attr.colorPrimary, color, true)){
                return color.data;
            }
        }

        return getColor(R.color.toplistsColorOverlay);
    }
}
