/*
 * Recovers from an authorization failure or a missing session by reloading the session once and
 * then retrying the failed call. The retry flag is set by the first such error and cleared only by
 * onSuccess, so a second session error before any success is passed on instead of looping. The
 * constructor accepts only the two forcing session modes and throws for any other mode.
 */
package se.pridatro.market.v2.model.errorhandler;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.exceptions.AuthorizationFailureException;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.sources.SessionSource;

public class InvalidSession implements ErrorHandler {

    private final SessionSource.SessionMode sessionMode;
    private final Context context;
    /**
     * getAndSet lets only the first matching error start a session reload, even when errors arrive
     * on several threads.
     */
    private AtomicBoolean hasRetry = new AtomicBoolean(false);

    public InvalidSession(Context context, SessionSource.SessionMode sessionMode) {
        this.context = context;
        if(sessionMode == SessionSource.SessionMode.FORCE_RELOGIN_IF_HAS_USER || sessionMode == SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER) {
            this.sessionMode = sessionMode;
        } else {
            throw new RuntimeException("SessionMode in InvalidSession should only be FORCE_RELOGIN_IF_HAS_USER or FORCE_RELOGIN_OR_CREATE_USER, got: "+sessionMode);
        }
    }

    @Override
    public void onError(Throwable error, NextAction next) {
        if ((error instanceof AuthorizationFailureException || error instanceof SessionSource.NoSessionSetException) && !hasRetry.getAndSet(true)) {
            new SessionSource(context).asSource(sessionMode, new EmptyHandler())
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(result -> next.retry(), sessionError -> {
                        // When the reload fails, the session error is only logged, and the
                        // original error is what goes to the next handler.
                        Logger.w.log(sessionError);
                        next.next(error);
                    });
        } else {
            next.next(error);
        }
    }

    @Override
    public void onSuccess() {
        hasRetry.set(false);
    }
}
