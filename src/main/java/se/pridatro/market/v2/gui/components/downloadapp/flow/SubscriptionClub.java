/*
 * Decides how an app that belongs to a subscription club is obtained, and returns that choice as a
 * stream of ProgressEvent. get emits PENDING, then pairs a club status list with the store config
 * and hands the pair to selectFlow. selectFlow finds the app's club, matches price against club
 * type and routes to the download flow, the purchase flow, a web install page in the lightweight
 * build, or the subscribe flow first when the user is not yet subscribed. Each failure or refusal
 * ends in an IDLE event, some of them after an error dialog.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.Pair;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.util.LightweightHelper;
import se.pridatro.market.v2.util.apk.UnknownSources;
import se.pridatro.market.v2.util.resultset.Result;

public class SubscriptionClub implements DownloadFlow {

    private final Purchase purchaseFlow;
    private final Provider<SubscribeFlow> subscribeFlowProvider;
    private final Download downloadFlow;
    private final Context context;
    private final SubscriptionClubStatusSource subscriptionClubStatusSource;
    /**
     * Not final because every get call replaces it with a cached status fetch.
     */
    private Observable<SubscriptionClubListData.SubscriptionClubList> clubStatuses;
    /**
     * Built once per instance, and composed with Result.asThrows so subscribers receive plain
     * StoreConfigData.
     */
    private final Observable<StoreConfigData> storeConfigs;
    private final PridatroTracker pridatroTracker;

    @Inject
    public SubscriptionClub(Context context, Purchase purchaseFlow, Download downloadFlow,
                            Provider<SubscribeFlow> subscribeFlowProvider,
                            SubscriptionClubStatusSource subscriptionClubStatusSource,
                            PridatroTracker pridatroTracker) {
        this.subscribeFlowProvider = subscribeFlowProvider;
        this.downloadFlow = downloadFlow;
        this.purchaseFlow = purchaseFlow;
        this.subscriptionClubStatusSource = subscriptionClubStatusSource;
        this.context = context;
        StoreConfigSource storeConfigSource = new StoreConfigSource(context);
        this.storeConfigs = storeConfigSource
                .asSource(new BackgroundCommunicationErrorHandler(context))
                .asObservable()
                .compose(Result.asThrows());
        // Until the first get call, clubStatuses uses the NOT_CACHED policy.
        this.clubStatuses = getSubscriptionStatusObservable(false);
        this.pridatroTracker = pridatroTracker;
    }

    @Override
    public Observable<ProgressEvent> get(final AppDetailTileData appData) {
        // From here on each request reads statuses with the CACHED policy.
        this.clubStatuses = getSubscriptionStatusObservable(true);
        // concat emits PENDING before the status and config work is subscribed, so the caller
        // shows progress at once.
        return Observable.concat(
                Observable.just(new ProgressEvent(DownloadStatus.PENDING)),
                Observable
                        .zip(clubStatuses, storeConfigs, Pair::create)
                        .flatMap(dataPair-> selectFlow(appData, dataPair.first, dataPair.second))
                        .onErrorReturn(throwable -> {
                                    showErrorDialog(R.string.Could_not_verify_subscription);
                                    return new ProgressEvent(DownloadStatus.IDLE);
                                }))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Examples: price 0 in an Unlimited club goes to chooseDownloadFlow, a paid app in a Limited
     * club goes to chooseBuyFlow, and a free app in a Limited club, or any Unknown club type,
     * falls through to the error dialog and IDLE.
     */
    private Observable<ProgressEvent> selectFlow(final AppDetailTileData appData,
                                                 final SubscriptionClubListData.SubscriptionClubList subscriptionClubList,
                                                 final StoreConfigData storeConfigList) {
        final SubscriptionClubListData.SubscriptionClubData appClub = getAppClub(subscriptionClubList, appData);
        if (appClub != null) {
            Observable<ProgressEvent> observable = null;
            if (isFree(appData) && isUnlimited(storeConfigList, appClub)) {
                observable = chooseDownloadFlow(appData, storeConfigList, appClub);
                if (observable != null) {
                    return observable;
                }
            } else if (!isFree(appData) && isLimited(storeConfigList, appClub)) {
                observable = chooseBuyFlow(appData, storeConfigList, appClub);
                if (observable != null) {
                    return observable;
                }
            }
            showErrorDialog(R.string.Could_not_verify_subscription);
            return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
        }
        // No known club for the app, as with the empty list returned after a status error, ends in
        // IDLE with no dialog.
        return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
    }

    /**
     * For subscribed users the lightweight build opens the web install page; otherwise a club with
     * credits buys without the confirmation step and one without goes through the normal purchase.
     * Users who are not subscribed go through the subscribe flow first.
     */
    private Observable<ProgressEvent> chooseBuyFlow(final AppDetailTileData appData,
                                                    final StoreConfigData storeConfigList,
                                                    final SubscriptionClubListData.SubscriptionClubData appClub) {
        if (isUserSubscribed(appClub)) {
            if (LightweightHelper.isLightweightVersion(context)) {
                launchDownloadWebFlow(appData, storeConfigList);
                return noOpProgress();
            }
            else {
                if (hasCredits(appClub)) {
                    return purchaseFlow
                            .skipConfirmationStep()
                            .get(appData);
                }
                return purchaseFlow.normal().get(appData);
            }
        }
        // Runs only after the subscribe flow reports SUBSCRIBED, and then buys without
        // confirmation.
        return beginSubscribe(appClub, appData, () -> {
            getLifecycle().fireCustomEvent("event_subscription");
            return purchaseFlow
                    .skipConfirmationStep()
                    .get(appData);
        });
    }

    /**
     * Same routing as chooseBuyFlow, but a subscribed user in the full build goes straight to the
     * download flow.
     */
    private Observable<ProgressEvent> chooseDownloadFlow(final AppDetailTileData appData,
                                                         final StoreConfigData storeConfigList,
                                                         final SubscriptionClubListData.SubscriptionClubData appClub) {
        if (isUserSubscribed(appClub)) {
            if (LightweightHelper.isLightweightVersion(context)) {
                launchDownloadWebFlow(appData, storeConfigList);
                return noOpProgress();
            }
            return downloadFlow.get(appData);
        }
        return beginSubscribe(appClub, appData, () -> {
            getLifecycle().fireCustomEvent("event_subscription");
            // The lightweight check repeats here because this path is reached only after
            // subscribing.
            if (LightweightHelper.isLightweightVersion(context)) {
                launchDownloadWebFlow(appData, storeConfigList);
                return noOpProgress();
            }
            return downloadFlow.get(appData);
        });
    }

    /**
     * Used after handing the install off to the web page, so the caller returns to the idle state.
     */
    private Observable<ProgressEvent> noOpProgress() {
        return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
    }

    private void launchDownloadWebFlow(AppDetailTileData appData, StoreConfigData storeConfigData) {
        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        // With appId 42 this appends app/42/install to primaryWebstoreUri, so that base needs its
        // own trailing separator.
        String uri = storeConfigData.primaryWebstoreUri + "app/" + appData.appId + "/install";
        uriIntent.setData(Uri.parse(uri));
        UnknownSources unknownSources = new UnknownSources(context);
        // With unknown sources off, the view intent is not started here. It is wrapped in an
        // activity PendingIntent, request code 0 and no flags, and handed to the dialog.
        if (!unknownSources.isUnknownSourcesEnabled()) {
            final UnknownSourcesDialogManager dialogManager = new UnknownSourcesDialogManager(context);
            PendingIntent uriPendingIntent = PendingIntent.getActivity(context, 0, uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            dialogManager.show(uriPendingIntent);
        } else {
            context.startActivity(uriIntent);
        }
    }

    /**
     * Starts a SubscribeFlow for the app's club, marked as started from the detail view with the
     * given start time. The callable runs only when the flow emits SUBSCRIBED, and any other
     * status becomes IDLE. An exception from the callable becomes a stream error, which get then
     * turns into the dialog and IDLE.
     */
    private Observable<ProgressEvent> beginSubscribe(final SubscriptionClubListData.SubscriptionClubData appClub,
                                                     final AppDetailTileData appData, final Callable<Observable<ProgressEvent>> function) {
        final long startTime = System.currentTimeMillis();
        return subscribeFlowProvider.get().setClub(appClub.club).setStartedFromDetailView(
                appData.appId,
                appData.packageName,
                appData.title)
                .setTrackingStartTime(startTime)
                .start()
                .flatMap(it ->  {
                    if (it == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) {
                        return function.call();
                    } else {
                        return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
                    }
                });
    }

    /**
     * Walks the app's clubs in order and returns the first one the user is subscribed to, or else
     * the first one found in the list. Example: clubs [A, B] with B subscribed gives B; with
     * neither subscribed it gives A; with neither in the list it gives null.
     */
    @Nullable
    private SubscriptionClubListData.SubscriptionClubData getAppClub(SubscriptionClubListData.SubscriptionClubList subscriptionClubList,
                                                                     AppDetailTileData appData) {
        SubscriptionClubListData.SubscriptionClubData firstPossibleClub = null;
        for (String club : appData.clubs) {
            SubscriptionClubListData.SubscriptionClubData appClub = getClubData(subscriptionClubList, club);
            if (appClub != null && appClub.status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) {
                return appClub;
            }
            if (appClub != null && firstPossibleClub == null) {
                firstPossibleClub = appClub;
            }
        }
        return firstPossibleClub;
    }

    private SubscriptionClubListData.SubscriptionClubData getClubData(SubscriptionClubListData.SubscriptionClubList subscriptionClubList,
                                                                      String club) {
        // Linear scan; if the same club appears twice, the first entry wins.
        for (SubscriptionClubListData.SubscriptionClubData clubData : subscriptionClubList.clubs) {
            if (club.equals(clubData.club)) {
                return clubData;
            }
        }
        return null;
    }

    private boolean isFree(AppTileData appData) {
        return appData.price == 0;
    }

    private boolean isUserSubscribed(final SubscriptionClubListData.SubscriptionClubData appClub) {
        return appClub.status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED;
    }

    private boolean hasCredits(final SubscriptionClubListData.SubscriptionClubData clubData) {
        // An infinite allowance counts as credits even when creditsRemaining is 0.
        return clubData.creditsInfinite || clubData.creditsRemaining > 0;
    }

    /**
     * A club missing from the store config resolves to Unknown, so both isLimited and isUnlimited
     * return false.
     */
    private boolean isLimited(final StoreConfigData storeConfigList, final SubscriptionClubListData.SubscriptionClubData appClub) {
        final StoreConfigResource.ClubType clubType = getClubType(storeConfigList, appClub.club);
        return clubType == StoreConfigResource.ClubType.Limited;
    }

    private boolean isUnlimited(final StoreConfigData storeConfigList, final SubscriptionClubListData.SubscriptionClubData appClub) {
        final StoreConfigResource.ClubType clubType = getClubType(storeConfigList, appClub.club);
        return clubType == StoreConfigResource.ClubType.Unlimited;
    }

    private StoreConfigResource.ClubType getClubType(final StoreConfigData storeConfigData, final String club) {
        // Unknown stays the result when the config or its club list is null, or when no entry
        // matches; otherwise the first matching entry's type is used.
        StoreConfigResource.ClubType clubType = StoreConfigResource.ClubType.Unknown;
        if (storeConfigData != null && storeConfigData.subscriptionClubs != null) {
            for (StoreConfigData.SubscriptionClubData item : storeConfigData.subscriptionClubs) {
                if (club.equals(item.club)) {
                    clubType = item.clubType;
                    break;
                }
            }
        }
        return clubType;
    }

    /**
     * The flag picks the cache policy. A failure is logged and replaced by an empty list, so the
     * zip in get still receives a value and the request ends in IDLE without a dialog.
     */
    protected Observable<SubscriptionClubListData.SubscriptionClubList> getSubscriptionStatusObservable(final boolean cached) {
        return subscriptionClubStatusSource.asObservable(
                cached ? SubscriptionClubStatusSource.CachePolicy.CACHED : SubscriptionClubStatusSource.CachePolicy.NOT_CACHED,
                new BlockingActionErrorHandler(context))
                .asObservable()
                .compose(Result.asThrows())
                .onErrorReturn(throwable -> {
                    Logger.local().ERROR.log(throwable.getMessage(), throwable);
                    return new SubscriptionClubListData.SubscriptionClubList();
                })
                .subscribeOn(Schedulers.io());
    }

    private void showErrorDialog(@StringRes int messageId) {
        new ErrorDialog(context).show(messageId);
    }

    /**
     * Used to fire the subscription event once the subscribe flow has succeeded.
     */
    public Lifecycle getLifecycle() {
        return InjectionApplication.getActivityLifecycle(context);
    }
}
