/*
 * Error handler that resolves nothing: every error goes straight to the next handler, and success
 * needs no reset.
 */
package se.pridatro.market.v2.model.errorhandler;

import se.pridatro.market.v2.model.ErrorHandler;

public class EmptyHandler implements ErrorHandler {
    @Override
    public void onError(Throwable error, NextAction next) {
        next.next(error);
    }

    @Override
    public void onSuccess() {
        //NOP.
    }
}
