package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.os.Bundle;

import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;

/**
 * Runs the step the server asks the client to take after an order (the order's payment action),
 * with the handler that fits its code. The listener hears whether the step succeeded; whether the
 * order is paid is decided by the order status the caller polls afterwards.
 */
public class PaymentActionService {

	private final Activity activity;
	private final Lifecycle lifecycle;

	public PaymentActionService(Activity activity, Lifecycle lifecycle) {
		this.activity = activity;
		this.lifecycle = lifecycle;
	}

	/**
	 * @param paymentAction the order's payment action; null (it is optional) means no action
	 * @param productInfo   product name, type and price display string for handlers that show them
	 */
	public void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle productInfo,
						GoogleAnalyticTracker googleAnalyticTracker, PaymentActionListener listener) {
		getHandler(paymentAction, googleAnalyticTracker).perform(paymentAction, transactionId, productInfo, listener);
	}

	protected PaymentActionHandler getHandler(OrderResource.PaymentAction paymentAction, GoogleAnalyticTracker googleAnalyticTracker) {
		if (paymentAction == null || paymentAction.paymentActionCode == null) {
			return new PaymentActionNone(paymentAction);
		}
		switch (paymentAction.paymentActionCode) {
			case PSMS:
				return new PaymentActionPSMS(activity, lifecycle, paymentAction, googleAnalyticTracker);
			case FORTUMO_INAPP:
				return new PaymentActionFortumo(activity, paymentAction);
			case URI_OR_PSMS:
				return new PaymentActionURIorPSMS(activity, lifecycle, paymentAction, googleAnalyticTracker);
			case SHOW_WEBPAGE:
				return new PaymentActionWebView(activity, paymentAction);
			case URI:
				return new PaymentActionURI(activity, paymentAction);
			case BRAINTREE:
				return new PaymentActionBraintree(activity, paymentAction);
			case MSISDN:
			case USERNAME_AND_PASSWORD:
				return new PaymentActionRequestUserInformation(activity, paymentAction);
			case JIO_MONEY:
				// No JioMoney client is part of this app, so the step cannot be taken.
				return new PaymentActionHandler() {
					@Override
					protected void perform(OrderResource.PaymentAction action, String transactionId, Bundle extras, PaymentActionListener listener) {
						listener.onFailure(transactionId);
					}
				};
			case USER_CONFIRMATION:
				// The user confirmed with the order button already; nothing more is asked here.
			case NO_ACTION:
			default:
				return new PaymentActionNone(paymentAction);
		}
	}

	/**
	 * Hears how the payment step ended, with the order's transaction id.
	 */
	public interface PaymentActionListener {
		void onSuccess(String transactionId);

		void onFailure(String transactionId);

		void onCancel(String transactionId);
	}

	/**
	 * One payment step. Each handler calls exactly one listener method when its step ends.
	 */
	public static abstract class PaymentActionHandler {
		protected abstract void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle extras, PaymentActionListener listener);
	}
}
