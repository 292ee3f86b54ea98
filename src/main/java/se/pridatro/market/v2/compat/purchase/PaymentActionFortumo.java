/*
 * Handles a carrier-billing payment through the Fortumo SDK. perform first makes sure the
 * READ_PHONE_STATE and SEND_SMS permissions are granted, asking for them if needed. It then
 * launches the payment activity, built from the action's service id and secret with the
 * transaction id as the product name. The handler listens to the lifecycle's activity results
 * until it sees a final billing status, calls the listener once, and disposes the subscription.
 * Permission checks, requests and lifecycle lookup go through Dependencies, which a subclass can
 * replace by overriding getDependencies.
 */
package se.pridatro.market.v2.compat.purchase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mp.PaymentRequest;
import mp.PaymentResponse;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.sources.SessionSource;

/**
 * A PaymentActionHandler dealing with OrderResource.PaymentAction using fortumo
 */

public class PaymentActionFortumo extends PaymentActionService.PaymentActionHandler {
    /**
     * Tags the payment activity launch so that only its result is acted on in the activity-result
     * stream.
     */
    private static final int REQUEST_CODE = 48751;
    private static final int PERMISSIONS_REQUEST_CODE = 2;

    private final Context context;
    private final OrderResource.PaymentAction paymentAction;
    /**
     * Held so that the activity-result listener can be disposed once a final result arrives.
     */
    private Disposable subscription;

    public PaymentActionFortumo(Context context, OrderResource.PaymentAction paymentAction) {
        this.context = context;
        this.paymentAction = paymentAction;
    }

    @Override
    protected void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle extras, PaymentActionService.PaymentActionListener paymentListener) {
        // The context must be an Activity, or this cast throws. A refused permission goes straight
        // to onFailure.
        getPermissionIfNeeded((Activity) context)
                .subscribe(o -> performFortumoPayment(transactionId, extras, paymentListener), e -> paymentListener.onFailure(transactionId));
    }

    protected void performFortumoPayment(final String transactionId, final Bundle extras, final PaymentActionService.PaymentActionListener paymentListener) {
        Lifecycle lifecycle = InjectionApplication.getActivityLifecycle(context);
        PaymentRequest paymentRequest = new PaymentRequest.PaymentRequestBuilder()
                .setService(paymentAction.serviceId, paymentAction.inAppSecret)
                .setProductName(transactionId)
                .build();
        Activity activity = InjectionApplication.getActivity(context);
        activity.startActivityForResult(paymentRequest.toIntent(context), REQUEST_CODE);
        subscription = lifecycle.onActivityResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results with other request codes are ignored and the subscription stays
                    // open.
                    if (result.requestCode == REQUEST_CODE) {
                        // fortumo is done
                        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                            PaymentResponse paymentResponse = new PaymentResponse(result.data);
                            switch (paymentResponse.getBillingStatus()) {
                                // Pending keeps the subscription open so that a later result can
                                // still be handled.
                                case 1: // pending
                                    break;
                                case 2: // billed
                                    unsubscribeIfSubscribed();
                                    paymentListener.onSuccess(transactionId);
                                    break;
                                default:
                                    Logger.local().ERROR.log("Got a failure from fortumo billing system: " + result.data + " with data " + result.data.getExtras());
                                    unsubscribeIfSubscribed();
                                    paymentListener.onFailure(transactionId);
                            }
                        } else if (result.resultCode == Activity.RESULT_CANCELED) {
                            Logger.local().ERROR.log("User cancel the fortumo flow.");
                            unsubscribeIfSubscribed();
                            paymentListener.onFailure(transactionId);
                        }
                    }
                }, Logger.w::log);
    }

    private void unsubscribeIfSubscribed() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    protected Observable<Object> getPermissionIfNeeded(Activity activity) {
        if (getDependencies().hasPermission(activity)) {
            // When both permissions are already held, the session id is not cleared; only the
            // request path below does that.
            return Observable.just(true);
        } else {
            getDependencies().requestPermission(activity);

            // Each permission result from the lifecycle is buffered and then checked again against
            // the real permission state.
            return getDependencies()
                    .getLifecycle(activity)
                    .onRequestPermissionsResult()
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .lift(observer -> new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            observer.onSubscribe(disposable);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            observer.onError(throwable);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // The callback's Boolean is ignored and the actual permissions are
                            // checked, so a grant emits true and completes, while a refusal ends
                            // the stream with an error.
                            if (getDependencies().hasPermission(activity)) {
                                observer.onNext(true);
                                observer.onComplete();
                            } else {
                                observer.onError(new Exception("Failed to get permission to complete purchase"));
                            }
                        }
                    })
                    .flatMap(o -> new SessionSource(context)
                            .clearSessionId()
                            .map(aBoolean -> o)
                    );
        }
    }


    protected Dependencies getDependencies() {
        // Each call builds a new Dependencies instance.
        return new Dependencies();
    }

    public static class Dependencies {

        public boolean requestPermission(Activity activity) {
            // Both permissions are asked for in one dialog under PERMISSIONS_REQUEST_CODE; the
            // method always returns true whatever the user answers.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_CODE);
            return true;
        }

        protected boolean hasPermission(Activity activity) {
            // Both permissions must be granted; holding only one of them counts as not permitted.
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
        }

        protected Lifecycle getLifecycle(Activity activity) {
            return InjectionApplication.getActivityLifecycle(activity);
        }

    }
}
