/*
 * Tile view for a category. Once the tile source emits a successful result, it shows the category
 * name as title and content description, marks itself ready, then loads the category icon tinted
 * with an overlay color. The overlay comes from the theme's colorPrimary when the zone service
 * reports several zones, and from a fixed color resource otherwise. Failed results are ignored,
 * and the tile is not marked ready for them.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.CategoryTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.services.zones.ZoneService;

public class CategoryTile extends AbstractTile implements Tile {

    @Inject
    protected Provider<ImageLoader> imageLoaderProvider;

    @Inject
    protected ZoneService zoneService;

    public CategoryTile(Context context) {
        super(context);
    }

    public CategoryTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * resolveAttribute returns false when the theme lacks colorPrimary; the category overlay
     * resource is then used even with multiple zones. The true argument resolves references, so
     * typedValue.data holds the final value.
     */
    protected int getOverlayColor() {
        if (zoneService.hasMultipleZones()) {
            //in a environment with multiple zones, use attribute colorPrimary instead
            TypedValue typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
                return typedValue.data;
            }
        }

        return getColor(R.color.categoryColorOverlay);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_categorytile);
    }

    public void applyTileSource(Source<TileData> model) {
        super.applyTileSource(model);

        // Emissions are observed on the main thread because the subscriber updates views; stream
        // errors go to Logger.w.
        model.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.isSuccess()) {
                        CategoryTileData tile = (CategoryTileData) data.get();
                        ((TextView) findViewById(R.id.descriptionViewTitle)).setText(tile.name);
                        setContentDescription(tile.name);
                        // Ready is signalled before the icon load starts, so readiness does not
                        // wait for the image.
                        CategoryTile.this.setReady();
                        imageLoaderProvider.get().loadImage(getContext(), tile.iconUri, ((ImageView) findViewById(R.id.imageView)), new ColorFilterTransformation(getOverlayColor()));
                    }
                }, Logger.w::log);
    }

    /**
     * From API 23 the theme-aware overload is used; older versions only offer the one-argument
     * lookup.
     */
    protected int getColor(@ColorRes int r) {
        if (Build.VERSION.SDK_INT >= 23) {
            return getContext().getResources().getColor(r, getContext().getTheme());
        } else {
            return getContext().getResources().getColor(r);
        }
    }
}
