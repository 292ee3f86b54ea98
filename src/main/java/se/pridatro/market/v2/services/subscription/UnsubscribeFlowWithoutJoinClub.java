/*
 * Runs the cancel-subscription dialog flow and reports the outcome as a single UnsubscribeResult.
 * cancelSubscription reads the cached club status. If the user is subscribed, it asks for
 * confirmation, cancels every club from the store config and shows a confirmation. Otherwise it
 * offers to join and starts a SubscribeFlow. Each dialog is attached to the activity that
 * InjectionApplication returns for the stored context, so a current activity must exist when the
 * flow runs.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.com.sweb.requests.SubscriptionCancelResource;
import se.pridatro.market.v2.gui.dialogs.LoadingSpinnerDialogManager;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.resultset.Result;

public class UnsubscribeFlowWithoutJoinClub implements UnsubscribeFlow {
    private final Context                                context;
    private final ServiceProvider                        serviceProvider;
    private final SwebConfiguration                      serviceProviderConfiguration;
    private final StoreConfigSource                      storeConfigSource;
    private final SubscriptionClubStatusSource           subscriptionClubStatusSource;
    /**
     * Asked for a SubscribeFlow only when the user chooses to join, so no subscribe flow is built
     * for a plain unsubscribe.
     */
    private final Provider<SubscribeFlow>                        subscribeFlowProvider;
    private final PridatroTracker                         pridatroTracker;

    @Inject
    UnsubscribeFlowWithoutJoinClub(Context context,
                                   ServiceProvider serviceProvider,
                                   SwebConfiguration serviceProviderConfiguration,
                                   StoreConfigSource storeConfigSource,
                                   SubscriptionClubStatusSource subscriptionClubStatusSource,
                                   Provider<SubscribeFlow> subscribeFlowProvider,
                                   PridatroTracker pridatroTracker) {
        this.context = context;
        this.serviceProvider = serviceProvider;
        this.storeConfigSource = storeConfigSource;
        this.serviceProviderConfiguration = serviceProviderConfiguration;
        this.subscriptionClubStatusSource = subscriptionClubStatusSource;
        this.subscribeFlowProvider = subscribeFlowProvider;
        this.pridatroTracker = pridatroTracker;
    }

    @Override
    public Observable<UnsubscribeResult> cancelSubscription(final String club) {
        return subscriptionClubStatusSource.asObservable(
                SubscriptionClubStatusSource.CachePolicy.CACHED,
                new BlockingActionErrorHandler(context))
                .asObservable()
                .compose(Result.<SubscriptionClubListData.SubscriptionClubList>asThrows())
                .map(subscriptionClubListData -> subscriptionClubListData.getSubscribedClubOrFirst().status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED)
                .onErrorReturn(throwable -> false)
                .flatMap(isSubscribe -> isSubscribe? unsubscribeUser(club) : userNotSubscribed(club))
                .doOnNext(
                        unsubscribeResult -> {
                            // Only an actual cancellation is tracked, not CANCEL,
                            // USER_UNSUBSCRIPTION_FAILED or the join path.
                            if (unsubscribeResult !=null && unsubscribeResult == UnsubscribeResult.USER_UNSUBSCRIBED) {
                                pridatroTracker.track(TrackingType.EVENT, "Subscription/Cancel");
                            }
                        }
                ).doOnNext(result -> {
                    // Fires for every emitted result, CANCEL included, but not when the stream
                    // ends empty.
                    InjectionApplication.getActivityLifecycle(context).fireCustomEvent("event_subscription");
                })
                .defaultIfEmpty(UnsubscribeResult.CANCEL);
    }

    private Observable<UnsubscribeResult> userNotSubscribed(String club) {
        return showDialog(
                R.string.You_are_not_subscribe_Do_you_want_to_join_the_club, R.string.JoinClub, R.string.Cancel)
                .map(value -> value == DialogInterface.BUTTON_POSITIVE ? UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED: UnsubscribeResult.CANCEL)
                .flatMap(unsubscribeResult -> {
                    if (unsubscribeResult == UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED) {
                        // Whatever start emits is replaced by the same
                        // USER_UNSUBSCRIBED_AND_SUBSCRIBED value, so the caller sees one result
                        // per item that start emits.
                        return subscribeFlowProvider.get().setClub(club).start().map(status -> unsubscribeResult);
                    } else {
                        return Observable.just(unsubscribeResult);
                    }
                });
    }

    private Observable<UnsubscribeResult> unsubscribeUser(String club) {
        return showDialog(
                R.string.Are_you_sure_you_want_to_unsubscribe, R.string.No, R.string.Yes)
                .filter(value ->  value == DialogInterface.BUTTON_NEGATIVE)
                .doOnNext(s -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context)).showDialog("unsubscribe"))
                .flatMap(value -> cancelAllSubscription().lastElement().toObservable().map(status -> UnsubscribeResult.USER_UNSUBSCRIBED))
                .doOnError(error -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context)).hideDialog("unsubscribe"))
                .doOnComplete(() -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context)).hideDialog("unsubscribe"))
                .doOnNext(unsubscribeResult -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context)).hideDialog("unsubscribe"))
                .flatMap(unsubscribeResult -> showDialog(R.string.You_are_unsubscribed, R.string.OK)
                        .map(value -> UnsubscribeResult.USER_UNSUBSCRIBED))
                .flatMap(unsubscribeResult -> {
                    if (unsubscribeResult == UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED) {
                        return subscribeFlowProvider.get().setClub(club).start().map(status -> unsubscribeResult);
                    } else {
                        return Observable.just(unsubscribeResult);
                    }
                })
                .onErrorReturnItem(UnsubscribeResult.USER_UNSUBSCRIPTION_FAILED);
    }

    private Observable<Integer> showDialog(
            final @StringRes int messageResId,
            final @StringRes int positiveButtonResId,
            final @StringRes int negativeButtonResId
    ) {
        // The emitter sends one value per click or cancel. firstOrError keeps the first value, so
        // the stream finishes after one answer. subscribeOn runs the builder on the main thread,
        // which the dialog needs.
        return Observable.<Integer>create(emitter -> new AlertDialog.Builder(InjectionApplication.getActivity(context))
                .setMessage(messageResId)
                .setTitle("")
                .setNegativeButton(negativeButtonResId, (dialog, which) -> emitter.onNext(DialogInterface.BUTTON_NEGATIVE))
                .setPositiveButton(positiveButtonResId, (dialog, which) -> emitter.onNext(DialogInterface.BUTTON_POSITIVE))
                .setOnCancelListener(dialogInterface -> emitter.onNext(DialogInterface.BUTTON_NEUTRAL))
                .show())
                .subscribeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .toObservable();
    }

    /**
     * Both the button and a cancel emit BUTTON_NEUTRAL, so callers cannot tell them apart.
     */
    private Observable<Integer> showDialog(final @StringRes int messageResId, final @StringRes int positiveResId) {
        return Observable.<Integer>create(emitter -> new AlertDialog.Builder(InjectionApplication.getActivity(context))
                .setMessage(messageResId)
                .setTitle("")
                .setPositiveButton(positiveResId, (dialog, which) -> emitter.onNext(DialogInterface.BUTTON_NEUTRAL))
                .setOnCancelListener(dialogInterface -> emitter.onNext(DialogInterface.BUTTON_NEUTRAL))
                .show())
                .subscribeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .toObservable();
    }

    /**
     * Cancels every club listed in freshly fetched store config. A non-OK result turns into an
     * error, which unsubscribeUser ends as USER_UNSUBSCRIPTION_FAILED. An empty club list emits
     * nothing.
     */
    private Observable<SubscriptionCancelResource.CancelOrderResult> cancelAllSubscription() {
        return getStoreConfig()
                .flatMap(storeConfigData -> Observable.fromIterable(storeConfigData.subscriptionClubs))
                .flatMap(s -> cancelSubscriptionByTypeAndName(PaymentInfoResource.SubscriptionType.Subscription_Club, s.club))
                .flatMap(result -> subscriptionClubStatusSource.setIsOld().map(aBoolean -> result))
                .flatMap(result -> result == SubscriptionCancelResource.CancelOrderResult.OK
                        ? Observable.just(result)
                        : Observable.error(new Exception()));
    }

    private Observable<SubscriptionCancelResource.CancelOrderResult> cancelSubscriptionByTypeAndName(PaymentInfoResource.SubscriptionType subscriptionType, String subscriptionName) {
        SubscriptionCancelResource.SubscriptionCancelReq subscriptionCancelReq = new SubscriptionCancelResource.SubscriptionCancelReq();
        // The club name is sent as the subscription id.
        subscriptionCancelReq.subscriptionId = subscriptionName;
        subscriptionCancelReq.subscriptionType = subscriptionType;

        return serviceProvider.performRequest(
                SubscriptionCancelResource.class,
                subscriptionCancelReq,
                new BlockingActionErrorHandler(context),
                serviceProviderConfiguration)
                .firstOrError()
                .toObservable()
                .map(resp -> resp.result);
    }

    private Observable<StoreConfigData> getStoreConfig() {
        // The force-fetch flag is set on the source before the observable is built. The note on
        // cancelAllSubscription, which speaks of freshly fetched config, depends on this.
        storeConfigSource.setForceFetch(true);
        return storeConfigSource.asSource(new BlockingActionErrorHandler(context))
                .asObservable()
                .compose(Result.<StoreConfigData>asThrows())
                .firstOrError()
                .toObservable();
    }
}
