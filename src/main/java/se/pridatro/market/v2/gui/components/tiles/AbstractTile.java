/*
 * Common base for tile components. It supplies the Tile contract's default handling of a data
 * source and returns itself as its component. Subclasses override applyTileSource to render data
 * and setRealTileConfiguration to react to a configuration.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;

import io.reactivex.Observable;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.resultset.Result;

public abstract class AbstractTile extends Component implements Tile {
  public AbstractTile(Context context) {
    super(context);
  }

  public AbstractTile(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AbstractTile(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void applyTileSource(final Source<TileData> tileDataSource) {
    // The default subscribes and discards each result, logging only errors at warning level. A
    // tile that displays data must override this.
    final Observable<Result<TileData>> observable = tileDataSource.asObservable();
    observable.subscribe(
        (result) -> {
        }, Logger.w::log);
  }

  public void setRealTileConfiguration(final TileConfiguration tileConfiguration) {
    //Empty, override in subclasses
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
