/*
 * Runs the interactive flow for cancelling a club subscription on Android. cancelSubscription
 * reads the cached club status and branches. A subscribed user is asked to confirm;
 * cancelAllSubscription then sends a cancel request for every club in a freshly fetched store
 * config, the status is re-read uncached, and a final dialog is shown. A user found not subscribed
 * is instead offered to join, and either branch hands over to a SubscribeFlow from the injected
 * provider when the join button is pressed. Every dialog goes through showDialog, which turns an
 * AlertDialog button press into one emitted button code on the main thread.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.com.sweb.requests.SubscriptionCancelResource;
import se.pridatro.market.v2.gui.dialogs.LoadingSpinnerDialogManager;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.errorhandler.gui.AskUserAboutRetry;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.resultset.Result;

public class DefaultUnsubscribeFlow implements UnsubscribeFlow
{
    /**
     * A provider rather than an instance: get is called only at the moment the user picks
     * JoinClub, right before start.
     */
    private final Provider<SubscribeFlow> subscribeFlowProvider;
    private final Context context;
    private final ServiceProvider serviceProvider;
    private final SwebConfiguration serviceProviderConfiguration;
    private final StoreConfigSource storeConfigSource;
    private final SubscriptionClubStatusSource subscriptionClubStatusSource;

    private final PridatroTracker pridatroTracker;

    @Inject
    DefaultUnsubscribeFlow(Context context,
                           ServiceProvider serviceProvider,
                           SwebConfiguration serviceProviderConfiguration,
                           StoreConfigSource storeConfigSource,
                           SubscriptionClubStatusSource subscriptionClubStatusSource,
                           Provider<SubscribeFlow> subscribeFlowProvider,
                           PridatroTracker pridatroTracker)
    {
        this.context = context;
        this.serviceProvider = serviceProvider;
        this.storeConfigSource = storeConfigSource;
        this.serviceProviderConfiguration = serviceProviderConfiguration;
        this.subscriptionClubStatusSource = subscriptionClubStatusSource;
        this.subscribeFlowProvider = subscribeFlowProvider;
        this.pridatroTracker = pridatroTracker;
    }

    @Override
    public Observable<UnsubscribeResult> cancelSubscription(String club)
    {
        // Any failure while reading the cached status becomes false, so an error leads to the
        // not-subscribed dialog instead of failing the stream. Errors raised later, inside
        // unsubscribeUser or userNotSubscribed, are not caught here and reach the subscriber. Only
        // getSubscribedClubOrFirst() is checked, so that single entry decides the branch.
        return subscriptionClubStatusSource
            .asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED, new BlockingActionErrorHandler(context))
            .asObservable()
            .compose(Result.asThrows())
            .map(list -> list.getSubscribedClubOrFirst().status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED)
            .onErrorReturn(e -> false)
            .flatMap(subscribed -> subscribed ? unsubscribeUser(club) : userNotSubscribed(club))
            .doOnNext(result -> {
                // Tracking fires only for USER_UNSUBSCRIBED; USER_UNSUBSCRIBED_AND_SUBSCRIBED and
                // CANCEL are not tracked.
                if (result != null && result == UnsubscribeResult.USER_UNSUBSCRIBED) {
                    pridatroTracker.track(TrackingType.EVENT, "Subscription/Cancel");
                }
            })
            .doOnNext(result -> {
                // Fired for each result that reaches this step, but not for the CANCEL supplied by
                // defaultIfEmpty, which comes later. The stream is empty when the user answers
                // anything but Yes to the confirmation in unsubscribeUser.
                InjectionApplication.getActivityLifecycle(context).fireCustomEvent("event_subscription");
            })
            .defaultIfEmpty(UnsubscribeResult.CANCEL);
    }

    /**
     * The positive JoinClub button maps to USER_UNSUBSCRIBED_AND_SUBSCRIBED and starts a subscribe
     * flow for the club. Cancel, or dismissing the dialog (BUTTON_NEUTRAL), gives CANCEL.
     */
    private Observable<UnsubscribeResult> userNotSubscribed(String club) {
        return showDialog(R.string.You_are_not_subscribe_Do_you_want_to_join_the_club, R.string.JoinClub, R.string.Cancel)
            .map(button -> button == DialogInterface.BUTTON_POSITIVE
                ? UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED
                : UnsubscribeResult.CANCEL)
            .flatMap(result -> {
                if (result == UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED) {
                    return subscribeFlowProvider.get()
                            .setClub(club)
                            .start()
                            .map(status -> result);
                }
                return Observable.just(result);
            });
    }

    private Observable<UnsubscribeResult> unsubscribeUser(String club)
    {
        // The No label is passed as the positive button and Yes as the negative one, so filtering
        // on BUTTON_NEGATIVE lets only Yes through. No or a dismissal leaves the stream empty,
        // which cancelSubscription turns into CANCEL.
        return showDialog(R.string.Are_you_sure_you_want_to_unsubscribe, R.string.No, R.string.Yes)
            .filter(button -> button == DialogInterface.BUTTON_NEGATIVE)
            .doOnNext(n -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context))
                .showDialog("unsubscribe"))
            .flatMap(n -> cancelAllSubscription()
                    .toList()
                    .toObservable()
                    .map(statuses -> UnsubscribeResult.USER_UNSUBSCRIBED)
            )
            .flatMap(n -> subscriptionClubStatusSource
                .asObservable(SubscriptionClubStatusSource.CachePolicy.NOT_CACHED, new AskUserAboutRetry(context))
                .asObservable())
            .doOnError(e -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context))
                    .hideDialog("unsubscribe")
            )
            .doOnNext(n -> new LoadingSpinnerDialogManager(InjectionApplication.getActivity(context))
                    .hideDialog("unsubscribe")
            )
            .flatMap(list -> {
                // Worked cases: a successful result with a subscribed club whose
                // subscriptionCancelled is true gives CANCELLED_AND_STILL_ELIGIBLE. Subscribed but
                // not flagged gives MEMBER, and a failed result or no subscribed club gives
                // NOT_A_MEMBER.
                if (list.isSuccess() && list.get().isSubscribedToAnyClub()) {
                    if (list.get().getFirstSubscribedClub().subscriptionCancelled) {
                        return Observable.just(SubscriptionClubListData.SubscriptionClubData.Eligibility.CANCELLED_AND_STILL_ELIGIBLE);
                    }
                    return Observable.just(SubscriptionClubListData.SubscriptionClubData.Eligibility.MEMBER);
                } else {
                    return Observable.just(SubscriptionClubListData.SubscriptionClubData.Eligibility.NOT_A_MEMBER);
                }
            })
            .flatMap(eligibility -> {
                // For MEMBER and CANCELLED_AND_STILL_ELIGIBLE the positive resource 0 leaves only
                // OK, so OK or a dismissal yields USER_UNSUBSCRIBED. Only NOT_A_MEMBER shows
                // JoinClub, which maps to USER_UNSUBSCRIBED_AND_SUBSCRIBED.
                return (eligibility == SubscriptionClubListData.SubscriptionClubData.Eligibility.MEMBER
                    ? showDialog(R.string.You_are_unsubscribed_You_are_still_able_to_play_until_the_subscription_period_ends, 0, R.string.OK)
                    : eligibility == SubscriptionClubListData.SubscriptionClubData.Eligibility.CANCELLED_AND_STILL_ELIGIBLE
                        ? showDialog(R.string.You_are_unsubscribed_You_are_still_able_to_play_until_the_subscription_period_ends, 0, R.string.OK)
                        : showDialog(R.string.You_are_unsubscribed, R.string.JoinClub, R.string.OK))
                    .map(button -> button == DialogInterface.BUTTON_POSITIVE
                        ? UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED
                        : UnsubscribeResult.USER_UNSUBSCRIBED);
            })
            .flatMap(result -> {
                // The status emitted by the subscribe flow is discarded, and the stream reports
                // USER_UNSUBSCRIBED_AND_SUBSCRIBED in its place.
                if (result == UnsubscribeResult.USER_UNSUBSCRIBED_AND_SUBSCRIBED) {
                    return subscribeFlowProvider.get()
                            .setClub(club)
                            .start()
                            .map(status -> result);
                }
                return Observable.just(result);
            });
    }

    /**
     * Emits at most one button code: BUTTON_POSITIVE, BUTTON_NEGATIVE, or BUTTON_NEUTRAL when the
     * dialog is cancelled. A resource id of 0 omits that button; for example, showDialog(msg, 0,
     * R.string.OK) shows only OK.
     */
    private Observable<Integer> showDialog(@StringRes int text, @StringRes int positive, @StringRes int negative)
    {
        // subscribeOn(mainThread) runs this block, including dialog.show(), on the Android main
        // thread. firstOrError then takes the first press and disposes the emitter, so any later
        // press is dropped.
        return Observable.<Integer>create(emitter -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(InjectionApplication.getActivity(context))
                .setMessage(text)
                .setTitle("")
                .setOnCancelListener(n -> emitter.onNext(DialogInterface.BUTTON_NEUTRAL));

            if (positive != 0) {
                dialog.setPositiveButton(positive, (dialog1, which) -> emitter.onNext(DialogInterface.BUTTON_POSITIVE));
            }

            if (negative != 0) {
                dialog.setNegativeButton(negative, (dialog1, which) -> emitter.onNext(DialogInterface.BUTTON_NEGATIVE));
            }

            dialog.show();
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .firstOrError()
        .toObservable();
    }

    private Observable<SubscriptionCancelResource.CancelOrderResult> cancelAllSubscription()
    {
        // Sends one cancel request per club in the store config, and calls setIsOld on the status
        // source after each response before inspecting it.
        return getStoreConfig()
                .flatMap(config -> Observable.fromIterable(config.subscriptionClubs))
                .flatMap(club -> cancelSubscriptionByTypeAndName(PaymentInfoResource.SubscriptionType.Subscription_Club, club.club))
                .flatMap(response -> subscriptionClubStatusSource.setIsOld().map(b -> response))
                .flatMap(response -> {
                                // A RequireManualCancel response with a non-empty redirectUrl
                                // opens that URL through an ACTION_VIEW intent posted to the main
                                // looper, and a failure to start it is only logged remotely. The
                                // response is still non-OK, so it fails the stream below.
                                if (response.result == SubscriptionCancelResource.CancelOrderResult.RequireManualCancel && !TextUtils.isEmpty(response.redirectUrl)) {
                                    Handler mainLooper = new Handler(Looper.getMainLooper());
                                    mainLooper.post(()-> {
                                        try {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.redirectUrl)));
                                        } catch (Exception e) {
                                            Logger.remote().ERROR.log(e);
                                        }
                                    });
                                }
                                // Only OK passes; any other result becomes an error with a bare
                                // Exception, which ends the unsubscribe chain.
                                return (response.result == SubscriptionCancelResource.CancelOrderResult.OK
                                    ? Observable.just(response.result)
                                    : Observable.error(new Exception()));
                    });
    }

    private Observable<SubscriptionCancelResource.SubscriptionCancelResp> cancelSubscriptionByTypeAndName(PaymentInfoResource.SubscriptionType type, String name)
    {
        // The club name is sent as subscriptionId. If the request stream ends without a response,
        // firstOrError turns that into a NoSuchElementException error.
        SubscriptionCancelResource.SubscriptionCancelReq req = new SubscriptionCancelResource.SubscriptionCancelReq();
        req.subscriptionId = name;
        req.subscriptionType = type;
        return serviceProvider
            .performRequest(SubscriptionCancelResource.class, req, new BlockingActionErrorHandler(context), serviceProviderConfiguration)
            .firstOrError()
            .toObservable();
    }

    private Observable<StoreConfigData> getStoreConfig()
    {
        // The force-fetch flag is set on the shared source before its observable is built. The
        // stream is then reduced to the first StoreConfigData, or to an error if none arrives.
        storeConfigSource.setForceFetch(true);
        return storeConfigSource
            .asSource(new BlockingActionErrorHandler(context))
            .asObservable()
            .compose(Result.asThrows())
            .firstOrError()
            .toObservable();
    }
}
