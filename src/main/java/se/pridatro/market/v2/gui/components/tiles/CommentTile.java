/*
 * Tile view that shows a user comment: the commenter's name, the comment text, a star rating and a
 * formatted date. Each item from the source is read as CommentTileData and written into the
 * layout's views on the main thread. The tile is marked ready after every item, whether or not it
 * held usable data.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.util.Date;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.CommentTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;

public class CommentTile extends AbstractTile implements Tile {
    protected String iconUri = null;

    public CommentTile(Context context) {
        super(context);
    }

    public CommentTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean supportFocus() {
        // This tile reports that it does not support focus.
        return false;
    }

    @Override
    public void applyTileSource(Source<TileData> model) {
        // The parent applyTileSource is not called; this method handles the source on its own.
        model.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Whatever getOrElse cannot return as CommentTileData becomes null; that skips
                    // the view updates but still reaches setReady below.
                    CommentTileData tile = data.getOrElse(CommentTileData.class, null);
                    // A null rating shows zero stars, and a null timestamp leaves the date view's
                    // text untouched.
                    if (tile != null) {
                        ((TextView) findViewById(R.id.text)).setText(tile.comment);
                        ((TextView) findViewById(R.id.name)).setText(tile.name);
                        ((RatingBar) findViewById(R.id.rating)).setRating(tile.rating != null ? tile.rating.floatValue() : 0.0F);

                        // Uses the device's date format. The timestamp is taken as milliseconds
                        // since the epoch, as Date(long) expects.
                        final DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
                        if (tile.timestamp != null)
                            ((TextView) findViewById(R.id.timestamp)).setText(df.format(new Date(tile.timestamp.longValue())));
                    }
                    CommentTile.this.setReady();
                }, Logger.w::log);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_commenttile);
    }
}
