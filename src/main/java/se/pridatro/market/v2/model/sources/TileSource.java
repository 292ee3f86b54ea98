package se.pridatro.market.v2.model.sources;

import io.reactivex.Observable;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * A Source of tiles that can be read page by page.
 */
public interface TileSource extends Source<TileListData> {
    /**
     * Reads the next page; the Source then emits the tiles read so far.
     */
    Observable<Result<TileListData>> nextPage();
}
