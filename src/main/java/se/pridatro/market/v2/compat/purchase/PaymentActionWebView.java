/*
 * Completes a payment action by showing the action's uri in a web view dialog and treating the
 * dialog's dismissal as success. It needs an Activity context; with any other context it only logs
 * an error and makes no listener call.
 */
package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.gui.dialogs.WebViewDialogManager;

public class PaymentActionWebView extends PaymentActionService.PaymentActionHandler {

    private final OrderResource.PaymentAction paymentAction;
    private Context context;

    public PaymentActionWebView(Context context, OrderResource.PaymentAction paymentAction) {
        this.paymentAction = paymentAction;
        this.context = context;
    }

    @Override
    protected void perform(
            OrderResource.PaymentAction paymentAction,
            String transactionId,
            Bundle paymentMetaData,
            PaymentActionService.PaymentActionListener listener) {

        if(context instanceof Activity) {

            WebViewDialogManager webDialogManager = new WebViewDialogManager(((Activity)context));
            WebViewDialogManager.IntentWrapper intentWrapper = new WebViewDialogManager.IntentWrapper();
            // The perform argument's uri is used here, not the paymentAction field.
            intentWrapper.url.set(paymentAction.uri);
            
            webDialogManager
                .asObservable()
                .subscribe(dialogEvent -> {
                    Logger.local().DEBUG.log("dialogevent: " + dialogEvent);
                    switch (dialogEvent) {
                        case ON_DISMISS:
                            listener.onSuccess(transactionId);
                            break;
                        default:
                            break;
                    }
                }, Logger.w::log);
            webDialogManager.show(intentWrapper);

        } else {
            Logger.local().ERROR.log("Must be called from activity context");
        }
    }
}
