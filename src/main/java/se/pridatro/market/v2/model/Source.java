package se.pridatro.market.v2.model;

import io.reactivex.Observable;

import se.pridatro.market.v2.util.resultset.Result;

/**
 * Interface used to present a source of data
 */
public interface Source<R> {
    /**
     * Each emission wraps the data in a Result rather than emitting raw R values.
     */
    Observable<Result<R>> asObservable();

    /**
     * Discards any cached data in the layer responsible for caching data
     */
    Observable<Boolean> invalidate();
}
