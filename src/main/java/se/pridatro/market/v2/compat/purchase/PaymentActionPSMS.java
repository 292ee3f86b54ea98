/*
 * Pays by premium SMS: perform sends the action's message to its short code through an SMSHandler
 * and reports success to the listener right away. A listener registered with the SMS handler then
 * watches the delivery statuses. When a sent report fails, it reports failure using the SMS id and
 * unregisters itself.
 */
package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.os.Bundle;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.compat.sms.SMSHandler;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;

/**
 * A PaymentActionHandler dealing with OrderResource.PaymentAction's using a psms
 */
public class PaymentActionPSMS extends PaymentActionService.PaymentActionHandler {
    private static final String TAG = PaymentActionPSMS.class.getSimpleName();
    protected final Activity activity;
    protected final SMSHandler smsHandler;
    protected final Lifecycle lifecycle;
    protected final OrderResource.PaymentAction paymentAction;
    GoogleAnalyticTracker googleAnalyticTracker;

    public PaymentActionPSMS(
            Activity activity,
            Lifecycle lifecycle,
            OrderResource.PaymentAction paymentAction,
            GoogleAnalyticTracker googleAnalyticTracker) {

        this.activity = activity;
        this.lifecycle = lifecycle;
        this.paymentAction = paymentAction;
        // Each handler instance creates its own SMSHandler for the given activity.
        this.smsHandler = new SMSHandler(activity);
        this.googleAnalyticTracker = googleAnalyticTracker;
    }

    private String getPsmsShortCode() {
        return paymentAction.psmsShortCode;
    }

    private String getPsmsMessage() {
        return paymentAction.psmsMessage;
    }

    @Override
    public void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle extras, final PaymentActionService.PaymentActionListener paymentListener) {
        smsHandler.orderProduct(activity, lifecycle, getPsmsMessage(), getPsmsShortCode(), new SMSHandler.SMSListener() {

            @Override
            public void onStatusChanged(String id, String action, int statusCode) {
                // Every status change is logged at ERROR level, whatever its outcome.
                Logger.local().ERROR.log(TAG, id + " " + action + " " + statusCode);

                if (action.contains("SMS_SENT")) {
                    switch (statusCode) {
                        case Activity.RESULT_OK:
                            // A successful send only unregisters the listener; success has already
                            // been reported after orderProduct.
                            smsHandler.unRegister(this);
                            break;
                        // status reported when the SMS permission was denied
                        case 13333337:
                            Logger.local().ERROR.log(TAG, "User did not grant SMS permission");
                            paymentListener.onFailure(id);
                            smsHandler.unRegister(this);
                            break;
                        case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
                        case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
                        case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
                            Logger.local().ERROR.log(TAG, "Error when trying to charge.");
                            paymentListener.onFailure(id);
                            smsHandler.unRegister(this);
                            break;
                        // Handled like the generic failure codes, but logged with its own message.
                        case 5:
                            Logger.local().ERROR.log(TAG, "User cancelled purchase");
                            paymentListener.onFailure(id);
                            smsHandler.unRegister(this);
                            break;
                        default:
                            // Unknown codes are also treated as failure and are additionally
                            // logged remotely at ERROR severity.
                            paymentListener.onFailure(id);
                            smsHandler.unRegister(this);
                            Logger.remote().log(TAG, Severity.ERROR, "Unexpected error code, got: " + statusCode);
                            break;
                    }
                } else if (statusCode == 13333337) {
                    Logger.local().ERROR.log(TAG, "User did not grant SMS permission");
                    paymentListener.onFailure(id);
                    smsHandler.unRegister(this);
                } else {
                    // Other statuses only log a warning, and the listener stays registered.
                    Logger.local().WARNING.log(TAG, "Got notified on status changed - no action connected to " + action + " " + statusCode);
                }
            }
        });
        // Success is reported as soon as orderProduct returns, independent of any later status
        // callbacks. Failures from those callbacks pass the SMS id, not transactionId.
        paymentListener.onSuccess(transactionId);
    }
}
