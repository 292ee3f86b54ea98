package se.pridatro.market.v2.model.sources;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * A Source whose values are those of another Source passed through a function. A value for
 * which the function throws {@link SkipElementException} is left out; any other error becomes a
 * failure. Failures of the other Source pass unchanged.
 */
public class MapSource<I, O> implements Source<O> {
    private final Source<I> source;
    private final Function<I, O> mapper;

    public MapSource(Source<I> source, Function<I, O> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public Observable<Result<O>> asObservable() {
        return source.asObservable().concatMap(result -> {
            if (!result.isSuccess()) {
                return Observable.<Result<O>>just(result.<O>asFailure());
            }
            try {
                return Observable.<Result<O>>just(Result.success(mapper.apply(result.get())));
            } catch (SkipElementException skip) {
                return Observable.<Result<O>>empty();
            } catch (Exception e) {
                return Observable.<Result<O>>just(Result.failure(e));
            }
        });
    }

    @Override
    public Observable<Boolean> invalidate() {
        return source.invalidate();
    }

    /**
     * Thrown by the function to leave a value out.
     */
    public static class SkipElementException extends RuntimeException {
    }
}
