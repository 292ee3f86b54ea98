package se.pridatro.market.v2.gui.components.downloadapp;

import io.reactivex.Observable;

import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;

/**
 * Each call builds a new, cold stream; nothing happens until subscribed.
 */
public interface DownloadFlow {
	/**
	 * Execute the DownloadFlow and return an observable that can be subscribed to.
	 */
	Observable<ProgressEvent> get(AppDetailTileData appData);
}
