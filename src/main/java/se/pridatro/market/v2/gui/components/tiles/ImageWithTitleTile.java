/*
 * Adds a title to the image tile. It swaps in its own layout at creation. After the base class has
 * handled the tile source, it subscribes to the same source on the main thread. For each
 * successful ImageTileData it puts the title into both the content description and the layout's
 * text view. Failed results and other TileData types are ignored, and stream errors are only
 * logged.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.ImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * An {@link ImageTile} that shows the image title in a {@link TextView} under the image.
 */
public class ImageWithTitleTile extends ImageTile {

    //<editor-fold desc="Constructors">
    public ImageWithTitleTile(Context context) {
        super(context);
    }

    public ImageWithTitleTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageWithTitleTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //</editor-fold>


    @Override
    protected void onCreate(AttributeSet attrs) {
        this.setLayout(R.layout.component_imagewithtitletile);
    }

    @Override
    public void applyTileSource(Source<TileData> tileSource) {

        // The title subscription comes in addition to the base class handling of the same source,
        // not instead of it.
        super.applyTileSource(tileSource);
        tileSource.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(tileDataResult ->
        {
            // Checking isSuccess first keeps get() from being read on a failed result.
            if (tileDataResult.isSuccess() && tileDataResult.get() instanceof ImageTileData) {
                setContentDescription(((ImageTileData) tileDataResult.get()).title);
                ((TextView)findViewById(R.id.textView)).setText(((ImageTileData) tileDataResult.get()).title);
            }
        }, error -> Logger.e.log("Error in ImageWithTitleTile", error), () -> {});
    }
}
