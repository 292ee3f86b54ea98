/*
 * Payment handler for actions that need no payment step: the constructor ignores its argument and
 * perform reports success at once with the given transaction id.
 */
package se.pridatro.market.v2.compat.purchase;

import android.os.Bundle;

import se.pridatro.market.v2.com.sweb.requests.OrderResource;

public class PaymentActionNone extends PaymentActionService.PaymentActionHandler {

    public PaymentActionNone(OrderResource.PaymentAction paymentAction) { }

    @Override
    public void perform(
            OrderResource.PaymentAction paymentAction,
            String transactionId,
            Bundle extras,
            PaymentActionService.PaymentActionListener paymentListener) {

        paymentListener.onSuccess(transactionId);
    }
}
