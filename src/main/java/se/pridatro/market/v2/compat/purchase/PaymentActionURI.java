/*
 * Carries out a payment action by sending an HTTP request (the connection's default GET) to the
 * action's uri and reporting whether the server answered with status 200. perform runs the
 * blocking call from performUriCall on the RxJava io scheduler. It switches back to the Android
 * main thread before calling the listener, so onSuccess and onFailure run on the UI thread.
 * performUriCall builds the address with makeUri, and it logs every non-200 code or exception both
 * locally and remotely before turning it into false.
 */
package se.pridatro.market.v2.compat.purchase;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.util.Tag;

/**
 *
 * Performs an http-request to the payment action's uri, so that the server
 * can do an MSISDN lookup. A 200 response counts as success.
 */
public class PaymentActionURI extends PaymentActionService.PaymentActionHandler {

    private final OrderResource.PaymentAction paymentAction;
    private final Context context;

    public PaymentActionURI(Context context, OrderResource.PaymentAction paymentAction) {
        this.context = context;
        this.paymentAction = paymentAction;
    }

    @Override
    protected void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle paymentMetaData, PaymentActionService.PaymentActionListener listener) {
        Observable
            .<Boolean>create(emitter -> {
                // The value comes from performUriCall, which catches its own exceptions, so a
                // failed call arrives here as false rather than as a stream error.
                emitter.onNext(performUriCall(paymentAction, transactionId));
                emitter.onComplete();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success -> {
                if (success) {
                    listener.onSuccess(transactionId);
                } else {
                    listener.onFailure(transactionId);
                }
            }, Logger.c::log);
    }

    /**
     * Performs the call and logs if unsuccessful.
     *
     * @return true if success
     */
    protected boolean performUriCall(OrderResource.PaymentAction paymentAction, String transactionId) {
        final String errorString = "MSISDN lookup failure for uri: " + "";
        try {
            // makeUri runs inside the try, so a uri that cannot be parsed or opened ends in the
            // catch and yields false.
            String uri = makeUri(paymentAction);
            Logger.local().INFO.log("calling: " + uri);

            HttpURLConnection http = (HttpURLConnection) new URL(uri).openConnection();

            // Only exactly 200 counts; other 2xx codes such as 204 are reported as failures.
            if (http.getResponseCode() == 200) {
                return true;
            } else {
                final String errorMessage = errorString + ", code: " + http.getResponseCode();

                Logger
                    .remote()
                    .log(Tag.get(), Severity.ERROR, errorMessage);

                Logger
                    .local()
                    .ERROR
                    .log(errorMessage);

                return false;
            }

        } catch (Exception e) {
            Logger
                .remote()
                .log(Tag.get(), Severity.ERROR, errorString, e);

            Logger.local().ERROR.log(errorString, e);

            return false;
        }
    }

    /**
     * Parses and rebuilds the uri without adding any parameters; the transaction id is not
     * appended here.
     */
    protected String makeUri(OrderResource.PaymentAction paymentAction) {
        return Uri
                .parse(paymentAction.uri)
                .buildUpon()
                .build()
                .toString();
    }
}
