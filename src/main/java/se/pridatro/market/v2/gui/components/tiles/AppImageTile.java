/*
 * Image tile for app data. Both precaching and display pick one URI per app, preferring the promo
 * image and falling back to the icon. They then pass it to ImageTile's image methods.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;

import io.reactivex.Observable;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.resultset.Result;

public class AppImageTile extends ImageTile {
  public AppImageTile(Context context) {
    super(context);
  }

  public AppImageTile(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AppImageTile(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public Observable<Boolean> precacheImage(final AppTileData appTileData) {
    // For example, promoUri null with iconUri set yields iconUri, and with both set it yields
    // promoUri.
    return preCacheImageUri(Observable.just(appTileData)
    .map(appData -> appData.promoUri != null ? appData.promoUri : appData.iconUri));
  }

  @Override
  public void applyTileSource(final Source<TileData> tileDataSource) {
    // cast signals a stream error for tile data that is not an AppTileData. No image URI is then
    // mapped.
    final Observable<AppTileData> appTileDataObservable = tileDataSource.asObservable()
        .compose(Result.asThrows())
        .cast(AppTileData.class);
    applyImageUri(
      appTileDataObservable.map(
          appData -> appData.promoUri != null ? appData.promoUri : appData.iconUri));
  }
}
