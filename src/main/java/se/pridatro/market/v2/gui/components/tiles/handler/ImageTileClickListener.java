package se.pridatro.market.v2.gui.components.tiles.handler;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.data.tiles.ImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.services.deeplinking.UriParser;

/**
 * Tile click handler.
 */
public class ImageTileClickListener implements TileClickListener {

    @Inject
    public ImageTileClickListener() { }

    @Override
    public void onTileClick(Tile tile, TileData data) {
        Logger.local().VERBOSE.log("User click on: " + data);
        Context context = tile.getComponent().getContext();
        if(data instanceof ImageTileData) {
            Logger.local().VERBOSE.log("Action uri: " + ((ImageTileData) data).actionUri);
            // The URI is parsed on the io scheduler, and the resulting intent is started on the
            // main thread. Any error from the parse or the start is logged.
            Observable.defer(() -> new UriParser().parseUri(context, ((ImageTileData) data).actionUri, ((ImageTileData) data).title)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(context::startActivity, throwable -> Logger.local().VERBOSE.log("Could not open action uri: " + ((ImageTileData) data).actionUri + ", " + throwable));
        }
    }

    @Override
    public boolean onTileLongClick(Tile tile, TileData data) {
        return false;
    }
}
