/*
 * Used with retryWhen, each upstream error becomes either a timer, whose single tick resubscribes
 * after delayMillis, or, once retries are spent, an error that ends the stream.
 */
package se.pridatro.market.v2.util.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes after delayMillis, at most maxRetries times; then the error is
 * passed on.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap((Function<Throwable, ObservableSource<?>>) error -> {
            // The count is never reset. With maxRetries 2, the first two errors each wait and
            // retry, and the third is passed on.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(error);
        });
    }
}
