/*
 * Chains error handlers so that each member, in list order, gets a chance to resolve an error
 * before it falls through to the caller's own next action. A member passes the error on by calling
 * next, which hands it to the following member, while retry and the underlying object always go
 * straight to the original action. Success is sent to every member so they can reset their state.
 */
package se.pridatro.market.v2.model.errorhandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

import se.pridatro.market.v2.model.ErrorHandler;

public class ErrorHandlerCollection extends ArrayList<ErrorHandler> implements ErrorHandler{

    public ErrorHandlerCollection(Collection<? extends ErrorHandler> collection) {
        super(collection);
    }

    public ErrorHandlerCollection(ErrorHandler... handlers) {
        super(Arrays.asList(handlers));
    }

    public ErrorHandlerCollection() {
    }

    @Override
    public void onError(Throwable error, NextAction next) {
        // Each error walks its own queue copy, so the list itself is never consumed.
        onErrorHandler(new LinkedList<>(this), error, next);
    }

    private void onErrorHandler(Queue<ErrorHandler> handlers, Throwable error, NextAction src) {
        if(!handlers.isEmpty()) {
            handlers.remove().onError(error, new NextAction() {
                @Override
                public void retry() {
                    src.retry();
                }

                @Override
                public void next(Throwable error) {
                    // A member may pass on a different error, which then replaces the original for
                    // the rest of the chain.
                    onErrorHandler(handlers, error, src);
                }

                @Override
                public Object getUnderlayObject() {
                    return src.getUnderlayObject();
                }
            });
        } else {
            src.next(error);
        }
    }

    @Override
    public void onSuccess() {
        for(ErrorHandler handler : this) {
            handler.onSuccess();
        }
    }
}
