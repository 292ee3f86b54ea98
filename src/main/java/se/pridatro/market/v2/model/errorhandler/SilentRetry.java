/*
 * Silently retries a call that failed with a network timeout, up to a fixed number of attempts,
 * and passes every other error on. A success restores the retry budget.
 */
package se.pridatro.market.v2.model.errorhandler;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.model.ErrorHandler;

public class SilentRetry implements ErrorHandler {

    public static final int DEFAULT = 3;
    private int leftRetry;
    private final int initLeft;

    public SilentRetry() {
        this(DEFAULT);
    }

    public SilentRetry(int maxRetry) {
        // maxRetry counts all attempts including the first, so the default 3 allows 2 retries and
        // 1 allows none.
        this.leftRetry = maxRetry - 1;
        this.initLeft = this.leftRetry;
    }

    @Override
    public void onError(Throwable error, NextAction next) {
        if (error instanceof NetworkTimeoutException && leftRetry > 0) {
            leftRetry--;
            Logger.local().DEBUG.log("Resolve error with Invalidate");
            next.retry();
        } else {
            Logger.local().DEBUG.log("Pass error to next error handler.");
            next.next(error);
        }
    }

    @Override
    public void onSuccess() {
        this.leftRetry = initLeft;
    }

}
