/*
 * Handles a card payment through Braintree. perform shows a credit-card dialog built from the
 * client token and the product details in the extras, sends the nonce that the dialog returns to
 * the purchase service together with the transaction id, and reports the outcome to the listener
 * on the main thread. A UserCancelException becomes onCancel, and any other error becomes
 * onFailure.
 */
package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.BraintreePurchaseResource;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.compat.purchase.exception.UserCancelException;
import se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.util.resultset.Result;

public class PaymentActionBraintree extends PaymentActionService.PaymentActionHandler {
    private Activity activity;
    private String clientToken;
    private String transactionId;

    public PaymentActionBraintree(Activity activity, OrderResource.PaymentAction paymentAction) {
        this.activity = activity;
        // The token comes from the action given to the constructor; perform does not read it from
        // its own paymentAction argument.
        this.clientToken = paymentAction.braintreeClientToken;
    }

    @Override
    public void perform(
            OrderResource.PaymentAction paymentAction,
            String transactionId,
            Bundle extras,
            PaymentActionService.PaymentActionListener paymentListener) {
        // Stored in a field because performBraintreePurchase reads it when it builds the request.
        this.transactionId = transactionId;

        // A missing extra becomes an empty string, so the dialog always receives non-null text.
        String price = extras.getString("PRODUCT_INFO_PRICE_DISPLAY_STRING", "");
        String productName = extras.getString("PRODUCT_NAME", "");
        String productType = extras.getString("PRODUCT_TYPE", "");

        // The work is subscribed on the io scheduler and observed on the main thread, so both
        // listener calls run on the UI thread.
        showDialog(clientToken, productName, price, productType)
                .flatMap(this::performBraintreePurchase)
                .compose(Result.asThrows())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        success -> paymentListener.onSuccess(transactionId),
                        error -> {
                            if (error instanceof UserCancelException) {
                                paymentListener.onCancel(transactionId);
                            } else {
                                paymentListener.onFailure(transactionId);
                            }
                        }
                );
    }

    protected Observable<Result<String>> showDialog(String clientToken, String productName, String price, String productType) {
        // Note the argument order: the dialog manager takes the price before the product name.
        return new InputCreditCardDialogManager(activity)
                .showDialog(clientToken, price, productName, productType)
                .first(Result.failure(new Exception("No nonce"))).toObservable();
    }

    private Observable<Result<Boolean>> performBraintreePurchase(Result<String> result) {
        // A failed dialog result is passed on as is and no purchase request is sent.
        if (result.isFailure()) {
            return Observable.just(result.asFailure());
        }

        BraintreePurchaseResource.BraintreePurchaseReq req = new BraintreePurchaseResource.BraintreePurchaseReq();
        req.nonce = result.get();
        req.transactionId = transactionId;

        return getServiceProvider().performRequest(BraintreePurchaseResource.class,
                req,
                new BlockingActionErrorHandler(activity),
                new SwebConfiguration(activity))
                .<Result<Boolean>>map(resp -> Result.success(true))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Each call builds a new ServiceProvider.
     */
    public ServiceProvider getServiceProvider() {
        return new ServiceProvider();
    }
}
