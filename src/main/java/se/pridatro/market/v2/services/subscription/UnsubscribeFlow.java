package se.pridatro.market.v2.services.subscription;

import io.reactivex.Observable;

/**
 * This service handles all the logic require to unsubscribe
 * the user from the subscription service.
 */
public interface UnsubscribeFlow {

    /**
     * Values emitted by cancelSubscription. CANCEL means the flow was aborted, which is distinct
     * from USER_UNSUBSCRIPTION_FAILED, so callers can tell an abort from a failure.
     */
    enum UnsubscribeResult {
        /**
         * Abort unsubscription.
         */
        CANCEL,

        /**
         * The user unsubscribed.
         */
        USER_UNSUBSCRIBED,

        /**
         * The user unsubscribed and has also subscribed.
         */
        USER_UNSUBSCRIBED_AND_SUBSCRIBED,

        /**
         * The user unsubscription failed.
         */
        USER_UNSUBSCRIPTION_FAILED
    }

    /**
     * Cancel the given subscription.
     *
     * @param subscriptionId the subscription id in question
     * @return the result of canceling the subscription
     */
    Observable<UnsubscribeResult> cancelSubscription(String subscriptionId);

}
