package se.pridatro.market.v2.model;

/**
 * Chain of handlers: onError either passes the throwable on through next or asks for a retry.
 */
public interface ErrorHandler {

    interface NextAction {
        /**
         * Proceed with the next error handler
         * @param t the Throwable thrown
         */
        void next(Throwable t);

        /**
         * Will retry the operation
         */
        void retry();

        /**
         * Optional - Data that the NextAction can maintain
         */
        Object getUnderlayObject();
    }

    /**
     * Report the outcome through next, either next(t) to hand the error on or retry() to run the
     * operation again.
     */
    void onError(Throwable t, NextAction next);
    void onSuccess();
}
