package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.SubscriptionClubStatusResource;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubList;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubStatus;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The user's club subscriptions, as {@link SubscriptionClubStatusResource} answers them, kept in a
 * cache for the time and the number of uses each answer allows (cacheTimeoutTime and serverTime
 * in epoch seconds, cacheUses).
 * <p>
 * CACHED reads the cache while it is fresh (not marked old, before its timeout, and with uses
 * left for a subscribed club), else the server; when the server can't be read, the cached list
 * (even a stale one) is used if there is one. NOT_CACHED always reads the server.
 */
public class SubscriptionClubStatusSource extends StorageSource<SubscriptionClubList> {
    private static final String NAME = "subscription_club_status";

    public enum CachePolicy {
        CACHED,
        NOT_CACHED
    }

    @Inject
    public SubscriptionClubStatusSource(Context context) {
        super(context, NAME, SubscriptionClubList.class, SubscriptionClubData.class);
    }

    public Source<SubscriptionClubList> asObservable(CachePolicy cachePolicy, ErrorHandler errorHandler) {
        return asObservable(cachePolicy, errorHandler, false);
    }

    /**
     * @param countCacheUse whether a list read from the cache uses up one of its cache uses.
     */
    public Source<SubscriptionClubList> asObservable(final CachePolicy cachePolicy, final ErrorHandler errorHandler, final boolean countCacheUse) {
        // Server errors go through errorHandler inside the request, so the Source itself only
        // publishes what is left.
        return new AbstractSource<SubscriptionClubList>(new EmptyHandler()) {
            @Override
            protected Observable<Result<SubscriptionClubList>> performAction() {
                return Observable.defer(() -> {
                    final Result<SubscriptionClubList> cached = getValue();
                    if (cachePolicy == CachePolicy.CACHED && cached.isSuccess() && isFresh(cached.get())) {
                        return Observable.just(useCache(cached.get(), countCacheUse));
                    }
                    return readServer(errorHandler)
                            .onErrorReturn(error -> {
                                if (cachePolicy == CachePolicy.CACHED && cached.isSuccess()) {
                                    return useCache(cached.get(), countCacheUse);
                                }
                                return Result.failure(error);
                            });
                });
            }
        };
    }

    /**
     * Reads the server when the cached list is missing or no longer fresh.
     *
     * @return whether a current list is at hand afterwards.
     */
    public Observable<Boolean> updateCacheIfNeeded() {
        return Observable.defer(() -> {
            Result<SubscriptionClubList> cached = getValue();
            if (cached.isSuccess() && isFresh(cached.get())) {
                return Observable.just(true);
            }
            return readServer(new BackgroundCommunicationErrorHandler(context))
                    .map(Result::isSuccess)
                    .onErrorReturnItem(false);
        });
    }

    /**
     * Marks the cached list old, so the next CACHED read asks the server.
     */
    public Observable<Boolean> setIsOld() {
        return Observable.fromCallable(() -> {
            Result<SubscriptionClubList> cached = getValue();
            if (!cached.isSuccess()) {
                return false;
            }
            SubscriptionClubList list = cached.get();
            list.isOld = true;
            return setValueBlocking(list);
        });
    }

    /**
     * The cached list, a failure when there is none.
     */
    public Result<SubscriptionClubList> getSubscriptionClubListFromCacheDirectly() {
        return getValue();
    }

    private Result<SubscriptionClubList> useCache(SubscriptionClubList list, boolean countCacheUse) {
        if (countCacheUse) {
            list = list.decrementCacheUses();
            setValueBlocking(list);
        }
        return Result.success(list);
    }

    private static boolean isFresh(SubscriptionClubList list) {
        if (list.isOld || list.clubs == null || list.clubs.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000L;
        for (SubscriptionClubData club : list.clubs) {
            if (club.cacheTimeoutTimeSeconds <= now) {
                return false;
            }
            if (club.status == SubscriptionClubStatus.SUBSCRIBED && club.cacheUsesLeft <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server for the status of all clubs and stores the answer.
     */
    private Observable<Result<SubscriptionClubList>> readServer(ErrorHandler errorHandler) {
        return new ServiceProvider()
                .performRequest(SubscriptionClubStatusResource.class,
                        new SubscriptionClubStatusResource.SubscriptionClubStatusReq(),
                        errorHandler,
                        new SwebConfiguration(context))
                .<Result<SubscriptionClubList>>map(resp -> {
                    List<SubscriptionClubData> clubs = new ArrayList<>();
                    if (resp.subscriptions != null) {
                        for (SubscriptionClubStatusResource.SubscriptionClubStatus status : resp.subscriptions) {
                            clubs.add(toClubData(status));
                        }
                    }
                    SubscriptionClubList list = new SubscriptionClubList(clubs);
                    setValueBlocking(list);
                    return Result.success(list);
                });
    }

    private static SubscriptionClubData toClubData(SubscriptionClubStatusResource.SubscriptionClubStatus status) {
        return new SubscriptionClubData(
                status.club,
                status.statusDisplayString,
                status.cacheTimeoutTime,
                status.serverTime,
                status.creditsRemaining,
                status.cacheUses,
                status.cacheUses,
                status.creditsInfinite,
                status.status != null ? SubscriptionClubStatus.valueOf(status.status.name()) : null,
                status.subscriptionCancelled,
                status.numberOfProfiles);
    }
}
