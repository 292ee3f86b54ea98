/*
 * Runs a one-tap subscription toggle and then works out which subscription type and
 * parental-control data apply. getSubscriptionType reads the club status, unsubscribes through an
 * UnsubscribeFlow when it is SUBSCRIBED, and otherwise subscribes through a SubscribeFlow. Both
 * paths act on the first club listed in a freshly fetched store config. Each outcome is reduced to
 * the private Status enum, and only a successful subscribe goes on to the parental-control checks
 * in ParentalControlFlowManager. Only a FAMILY type leads to a member-resource fetch. Everything
 * is one lazily built Observable, using providers passed in per call.
 */
package se.pridatro.market.v2.util;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.StoreConfigData.SubscriptionClubData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubList;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubStatus;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow.UnsubscribeResult;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlFlowManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlFlowManager.SubscriptionType;
import se.pridatro.market.v2.util.resultset.Result;

public class SubscriptionFlowManager {
    private Context                           context;
    private Provider<ServiceProvider>         serviceProvider;
    /**
     * Built in the constructor rather than injected, and shared by every chain this instance
     * builds.
     */
    private ParentalControlFlowManager        flowManager;

    @Inject
    public SubscriptionFlowManager(Context context, Provider<ServiceProvider> serviceProvider) {
        this.context = context;
        this.serviceProvider = serviceProvider;

        flowManager = new ParentalControlFlowManager();
    }

    /**
     * Forces a network fetch instead of a cached config and keeps only the first emitted value, so
     * an empty source ends as an error rather than completing silently.
     */
    private Observable<StoreConfigData> getStoreConfig() {
        StoreConfigSource source = new StoreConfigSource(context, serviceProvider.get());
        source.setForceFetch(true);

        return source.asSource(new BlockingActionErrorHandler(context))
                .asObservable()
                .compose(Result.<StoreConfigData>asThrows())
                .firstOrError()
                .toObservable();
    }

    /**
     * Subscribes to the first club in the store config only; an empty club list makes firstOrError
     * emit NoSuchElementException before any flow is created.
     */
    private Observable<SubscriptionClubStatus> subscribeOnSubscription(Provider<SubscribeFlow> subscribeFlowProvider, final long startTime) {
        return getStoreConfigSubscriptionClubData()
                .flatMap(Observable::fromIterable)
                .firstOrError()
                .toObservable()
                .flatMap(subscriptionClubData -> {
                    // A fresh flow comes from the provider on every emission because the setters
                    // below mutate it; reusing one instance would carry over club and start time.
                    SubscribeFlow flow = subscribeFlowProvider.get();
                    flow.setClub(subscriptionClubData.club);
                    flow.setTrackingStartTime(startTime);
                    flow.setRunInNewTask(true);
                    return flow.start();
                });
    }

    /**
     * Despite the plural name, only the first club from the store config is cancelled, and an
     * empty list surfaces as a NoSuchElementException error.
     */
    public Observable<UnsubscribeResult> cancelAllSubscription(Provider<UnsubscribeFlow> flowProvider) {
        return getStoreConfigSubscriptionClubData()
                .flatMap(Observable::fromIterable)
                .firstOrError()
                .toObservable()
                .flatMap(subscriptionClubData -> {
                    UnsubscribeFlow flow = flowProvider.get();
                    return flow.cancelSubscription(subscriptionClubData.club);
                });

    }

    /**
     * Emits one pair of member resource and subscription type, with the resource left null unless
     * the type is FAMILY. Example trace: status SUBSCRIBED, unsubscribe returns USER_UNSUBSCRIBED,
     * Status becomes SUCCESS_UNSUBSCRIBE, parental control is skipped, and the result is (null,
     * NO_SUBSCRIPTION).
     */
    public Observable<Pair<ParentalControlListMembersResource.Resp, SubscriptionType>> getSubscriptionType(
                final Activity activity,
                final Lifecycle lifecycle,
                final Provider<SubscribeFlow> subscribeFlowProvider,
                final Provider<UnsubscribeFlow> unsubscribeFlowProvider,
                final Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider
    ) {
        // Captured when the chain is built, not when it is subscribed, so the tracked duration
        // includes any delay before subscription.
        final long startTime = System.currentTimeMillis();

        // Passing true lets the status come from cache, which is enough to decide the toggle
        // direction.
        return getSubscriptionStatus(subscriptionClubStatusSourceProvider, true)
                .map(clubList -> {
                    return clubList.getSubscribedClubOrFirst().status;
                })
                .firstOrError()
                .toObservable()
                .flatMap(status -> {
                    // Any status other than SUBSCRIBED, including unknown ones, is treated as "not
                    // subscribed" and starts a subscribe flow.
                    if (status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) {
                        return cancelAllSubscription(unsubscribeFlowProvider)
                                .map(Status::valueOf);
                    } else {
                        return subscribeOnSubscription(subscribeFlowProvider, startTime)
                                .map(Status::valueOf);
                    }
                })
                .first(Status.FAILURE)
                .toObservable()
                .flatMap(status -> {
                    // The custom event fires for every Status reaching this point, FAILURE
                    // included; first(Status.FAILURE) above turns an empty flow result into
                    // FAILURE instead of an empty stream.
                    onSuccess(lifecycle);

                    if (status == Status.SUCCESS_SUBSCRIBE) {
                        return flowManager.isParentalControlActivated(activity)
                                .map(isActivated -> new Pair<>(isActivated, status));
                    } else {
                        // A null Boolean marks "parental control not checked"; the cast unifies
                        // the branch types for flatMap.
                        return (Observable<Pair<Boolean, Status>>) Observable.just(new Pair<Boolean, Status>(null, status));
                    }
                })
                .flatMap(pair -> {
                    // The null check must come before reading pair.first as a boolean, otherwise
                    // auto-unboxing the placeholder null would throw.
                    if (pair.second == Status.SUCCESS_SUBSCRIBE && pair.first != null && pair.first) {
                        return flowManager.getSubscriptionType(activity);
                    }
                    // The 0 only fills the second slot so both branches share a pair shape; the
                    // next step reads just the type.
                    return Observable.just(new Pair<>(SubscriptionType.NO_SUBSCRIPTION, 0));
                })
                .flatMap(pair -> {
                    if (pair.first == SubscriptionType.FAMILY) {
                        return flowManager.getParentalControlMemberResource(activity)
                                .map(resp -> new Pair<>(resp, pair.first));
                    } else {
                        return Observable.just(new Pair<>(null, pair.first));
                    }
                });
    }

    /**
     * cached selects CACHED or NOT_CACHED; errors go to a background handler, and
     * Result.asThrows() turns the Result stream into plain SubscriptionClubList values.
     */
    public Observable<SubscriptionClubList> getSubscriptionStatus(Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider, boolean cached) {
        return subscriptionClubStatusSourceProvider.get()
                .asObservable(cached ? SubscriptionClubStatusSource.CachePolicy.CACHED : SubscriptionClubStatusSource.CachePolicy.NOT_CACHED,
                        new BackgroundCommunicationErrorHandler(context, true))
                .asObservable()
                .compose(Result.<SubscriptionClubList>asThrows());
    }

    public Observable<List<SubscriptionClubData>> getStoreConfigSubscriptionClubData() {
        return getStoreConfig()
                .map(storeConfig -> storeConfig.subscriptionClubs);
    }

     private void onError(Throwable value) {
        Logger.local().ERROR.log("Detect error when try to subscribe/unsubscribe from subscription club. ", value);
    }

    /**
     * Fires a lifecycle event named "event_subscription" on the given Lifecycle.
     */
    private void onSuccess(Lifecycle lifecycle) {
        lifecycle.fireCustomEvent("event_subscription");
    }

    /**
     * Collapses flow results into one comparable value; the shown code produces only
     * SUCCESS_SUBSCRIBE, SUCCESS_UNSUBSCRIBE and FAILURE.
     */
    private enum Status {
        SUCCESS_SUBSCRIBE,
        SUCCESS_UNSUBSCRIBE,
        SUCCESS_ALREADY_UNSUBSCRIBE,
        FAILURE;
        /**
         * Both unsubscribe outcomes that report the user as unsubscribed map to
         * SUCCESS_UNSUBSCRIBE; every other result falls through to FAILURE, and a null argument
         * would throw in the switch.
         */
        private static Status valueOf(UnsubscribeResult unsubscribeResult) {
            switch (unsubscribeResult) {
                case USER_UNSUBSCRIBED_AND_SUBSCRIBED:
                case USER_UNSUBSCRIBED:
                    return SUCCESS_UNSUBSCRIBE;
            }

            return FAILURE;
        }

        /**
         * Only a post-flow status of SUBSCRIBED counts as a successful subscribe; anything else is
         * FAILURE.
         */
        private static Status valueOf(SubscriptionClubStatus status) {
            switch (status) {
                case SUBSCRIBED:
                    return SUCCESS_SUBSCRIBE;
            }

            return FAILURE;
        }
    }
}
