/*
 * Merges overlapping DRM checks into one status lookup whose verdict goes to every caller waiting
 * at that time. The first subscription to asObservable claims isRunning and starts a cached
 * lookup, while later ones only register their emitter in subscriberMap. When the lookup ends,
 * notifySubscribers drains the map and delivers one WPKResponseData to each emitter. validate
 * turns the subscription-club result into that verdict from the subscription status, expiry time
 * and remaining cache uses. startSubscribeFlow is a separate path that ignores isRunning, asks for
 * non-cached status and may launch SubscribeFlow.
 */
package se.pridatro.market.v2.services.drm;

import android.content.Context;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.drm.WPKResponseData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * <p>
 * With DRM you can listen to the validation of the subscription, but it also performs any kind of
 * network calls that will be needed.
 * <p>
 * Subscribers added while a validation is running are notified when that validation is finished,
 * so that everybody receives the same validation result.
 */
@Singleton
public class DRMObservable {
    /**
     * Maximum time to wait for the subscription status before the DRM check times out.
     */
    public static final int DRM_TIMEOUT_SECONDS = 60;
    /**
     * True while a lookup is in flight; it is cleared only in the lookup's success and error
     * callbacks, after the waiting emitters have been notified.
     */
    protected final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Keyed by package name, so a later subscription under the same name replaces the earlier
     * emitter for the current round; HashMap accepts one null key, so a null package name is
     * allowed.
     */
    protected final Map<String, ObservableEmitter<? super WPKResponseData>> subscriberMap = new HashMap<>();
    private Context context;
    private final Provider<SubscribeFlow> subscribeFlowProvider;
    private final Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider;

    @Inject
    public DRMObservable(Context context, Provider<SubscribeFlow> subscribeFlowProvider,
            Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider) {
        this.context = context;
        this.subscribeFlowProvider = subscribeFlowProvider;
        this.subscriptionClubStatusSourceProvider = subscriptionClubStatusSourceProvider;
    }

    /**
     * The observable is cold, so nothing happens until subscription. Each subscriber registers its
     * emitter before trying to claim isRunning, which puts even the one that starts the lookup in
     * the map that notifySubscribers later drains.
     */
    public Observable<WPKResponseData> asObservable(@Nullable String packageName) {
        return Observable.create(emitter -> {
            putSubscriber(packageName, emitter);

            Logger.local().DEBUG.log(String.format("App with packageName [%s] subscribed", packageName));

            if (isRunning.getAndSet(true) == false) {
                Logger.local().DEBUG.log(String.format("DRM requested by packageName [%s]", packageName));
                // Takes the first result from the cached source. If none arrives within
                // getTimeoutTimeSeconds, timeout switches to the fallback built by
                // Result.justFailure with a NetworkTimeoutException, so validate still produces an
                // answer instead of the stream erroring.
                getSubscriptionSource()
                        .asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED,
                                new BlockingActionErrorHandler(context),
                                true)
                        .asObservable()
                        .firstOrError()
                        .toObservable()
                        .timeout(getTimeoutTimeSeconds(), TimeUnit.SECONDS,
                                Result.<SubscriptionClubListData.SubscriptionClubList> justFailure(
                                        new NetworkTimeoutException("DRM timed out")))
                        .map(this::validate)
                        .subscribe(drmResponseData -> {
                            notifySubscribers(drmResponseData);

                            isRunning.set(false);
                        }, throwable -> /* unexpected failures */ {
                            // Reached only for errors thrown in the chain, not for failure
                            // Results. Every waiting caller gets UNKNOWN_FAILURE with
                            // CONNECT_TO_INTERNET, and the remote log names the package that
                            // started this lookup.
                            notifySubscribers(new WPKResponseData(WPKResponseData.Primary.UNKNOWN_FAILURE,
                                    WPKResponseData.Secondary.CONNECT_TO_INTERNET));

                            isRunning.set(false);
                            Logger.local().ERROR.log(throwable.getMessage());
                            Logger.remote().log(
                                    "DRM",
                                    Severity.ERROR,
                                    "validation error for " + packageName,
                                    throwable);
                        });
            } else {
                Logger.local().DEBUG.log(String.format("DRM is already running, [%s] will get notified when current DRM req is finished", packageName));
            }
        });
    }

    /**
     * Locked because emitters register on whatever thread subscribes, while notifySubscribers
     * drains the map on the thread of the lookup's callback.
     */
    protected void putSubscriber(String packageName, ObservableEmitter<? super WPKResponseData> emitter) {
        synchronized (subscriberMap) {
            subscriberMap.put(packageName, emitter);
        }
    }

    /**
     * Decision table. A valid club (subscribed, not expired, uses left) is USAGE_ALLOWED, with
     * CONNECT_TO_INTERNET once it is half spent. An invalid club is USAGE_DISALLOWED. Other
     * results become UNKNOWN_FAILURE, with CONNECT_TO_INTERNET only for a NetworkException.
     */
    private WPKResponseData validate(Result<SubscriptionClubListData.SubscriptionClubList> result) {
        Logger.local().DEBUG.log("input: " + result.toString());

        WPKResponseData data = new WPKResponseData();

        if (result.isSuccess() && result.get().hasClubs()) {
            // The verdict rests on this single club alone, even when the list holds several.
            SubscriptionClubListData.SubscriptionClubData cacheData = result.get().getSubscribedClubOrFirst();

            if (isCacheValid(cacheData)) {
                if (isCacheOld(cacheData) || isCacheUsesLow(cacheData)) {
                    // Marks the cached status as old through the source without waiting for it;
                    // errors only reach the standard error consumer, and the caller is still
                    // allowed to use the app.
                    getSubscriptionSource().setIsOld().subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());

                    data = new WPKResponseData(WPKResponseData.Primary.USAGE_ALLOWED,
                            WPKResponseData.Secondary.CONNECT_TO_INTERNET);
                } else {
                    data = new WPKResponseData(WPKResponseData.Primary.USAGE_ALLOWED,
                            WPKResponseData.Secondary.OK);
                }
            } else {
                // isCacheValid was false, so at least one of the three checks below holds, and
                // data is always set in this branch.
                getSubscriptionSource().setIsOld().subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());

                if (!isSubscribed(cacheData)) {
                    data = new WPKResponseData(WPKResponseData.Primary.USAGE_DISALLOWED,
                            WPKResponseData.Secondary.OK);
                }

                // Runs after the subscription check and overrides it: an unsubscribed club whose
                // cache has also expired ends as USAGE_DISALLOWED with CONNECT_TO_INTERNET.
                if (isCacheExpired(cacheData) || isCacheUsedUp(cacheData)) {
                    data = new WPKResponseData(WPKResponseData.Primary.USAGE_DISALLOWED,
                            WPKResponseData.Secondary.CONNECT_TO_INTERNET);
                }
            }
        } else {
            Throwable throwable = result.asFailure().exception();

            if (throwable instanceof NetworkException) {
                data = new WPKResponseData(WPKResponseData.Primary.UNKNOWN_FAILURE,
                        WPKResponseData.Secondary.CONNECT_TO_INTERNET);
            } else {
                data = new WPKResponseData(WPKResponseData.Primary.UNKNOWN_FAILURE,
                        WPKResponseData.Secondary.OK);
            }

            Logger.remote().log("DRM", Severity.ERROR,
                    "validation failure result",
                    throwable);
        }

        Logger.local().DEBUG.log("output: " + data.toString());

        return data;
    }

    protected boolean isCacheValid(SubscriptionClubListData.SubscriptionClubData cacheData) {
        return isSubscribed(cacheData) && !isCacheExpired(cacheData) && !isCacheUsedUp(cacheData);
    }

    private boolean isCacheUsesLow(SubscriptionClubListData.SubscriptionClubData cacheData) {
        // Low once fewer than half the granted uses remain; with cacheUses 10 the limit is 5, so 4
        // or fewer uses left count as low.
        return cacheData.cacheUsesLeft < cacheData.cacheUses / 2;
    }

    private boolean isCacheOld(SubscriptionClubListData.SubscriptionClubData cacheData) {
        // Old once the midpoint of the server-time-to-timeout window has passed; with
        // serverTimeSeconds 1000 and cacheTimeoutTimeSeconds 3000, any current time above 2000 is
        // old.
        return getCurrentTimeSeconds() > cacheData.serverTimeSeconds + ((cacheData.cacheTimeoutTimeSeconds - cacheData.serverTimeSeconds) / 2L);
    }

    private boolean isSubscribed(SubscriptionClubListData.SubscriptionClubData cacheData) {
        return cacheData.status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED;
    }

    private boolean isCacheUsedUp(SubscriptionClubListData.SubscriptionClubData clubData) {
        return clubData.cacheUsesLeft <= 0;
    }

    private boolean isCacheExpired(SubscriptionClubListData.SubscriptionClubData clubData) {
        // The comparison is strict, so the cache still counts as unexpired during the exact
        // timeout second.
        return getCurrentTimeSeconds() > clubData.cacheTimeoutTimeSeconds;
    }

    protected SubscriptionClubStatusSource getSubscriptionSource() {
        // Called on every use, so each caller works with whatever instance the provider hands out
        // at that moment.
        return subscriptionClubStatusSourceProvider.get();
    }

    /**
     * The map is snapshotted and cleared under the lock, and the emitters are called outside it.
     * Callbacks therefore never run while the lock is held, and emitters registered during
     * delivery wait for a later round. Each emitter gets exactly one onNext followed by
     * onComplete.
     */
    protected void notifySubscribers(WPKResponseData data) {
        Logger.local().DEBUG.log("DRM notified: " + data);

        List<ObservableEmitter<? super WPKResponseData>> subscribers;

        synchronized (subscriberMap) {
            subscribers = new ArrayList<>(subscriberMap.values());
            subscriberMap.clear();
        }

        for (ObservableEmitter<? super WPKResponseData> subscriber : subscribers) {
            subscriber.onNext(data);
            subscriber.onComplete();
        }
    }

    private long getCurrentTimeSeconds() {
        // Whole seconds since the epoch, truncated, to match the second-based fields of the club
        // data.
        return System.currentTimeMillis() / 1000L;
    }

    public Observable<SubscriptionClubListData.SubscriptionClubStatus> startSubscribeFlow() {
        // Asks for non-cached status with no timeout. If the user is subscribed to any club,
        // SUBSCRIBED is emitted at once. If there are clubs but no subscription, the statuses from
        // a SubscribeFlow for the club from getSubscribedClubOrFirst, run in a new task, are
        // forwarded. A failure or an empty club list yields NOT_YET_SUBSCRIBED.
        return getSubscriptionSource()
                .asObservable(SubscriptionClubStatusSource.CachePolicy.NOT_CACHED, new BlockingActionErrorHandler(context))
                .asObservable()
                .firstOrError()
                .toObservable()
                .flatMap(result -> {
                    if (result.isSuccess() && result.get().hasClubs()) {
                        if (result.get().isSubscribedToAnyClub()) {
                            return Observable.just(SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED);
                        } else {
                            return subscribeFlowProvider
                                    .get()
                                    .setClub(result.get().getSubscribedClubOrFirst().club)
                                    .setRunInNewTask(true)
                                    .start();
                        }
                    } else {
                        return Observable.just(SubscriptionClubListData.SubscriptionClubStatus.NOT_YET_SUBSCRIBED);
                    }
                });
    }

    protected int getTimeoutTimeSeconds() {
        // This value is the lookup timeout in seconds; the method is protected, so a subclass can
        // return another value.
        return DRM_TIMEOUT_SECONDS;
    }
}
