/*
 * Starts the background update run in response to system broadcasts. Boot completed, a
 * connectivity change with an active network, the app's own package being replaced, and any
 * unmatched action all call Util.triggerUpdates. Actions ending in HOUSE_KEEPING instead restart
 * the housekeeping services. Util is field-injected at the start of onReceive and ties the ODP
 * update to the app downloads and the subscription cache refresh.
 */
package se.pridatro.market.v2.services.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;

public class UpdateInitiator extends BaseBroadcastReceiver
{
    @Inject
    protected Util util;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must come first: util is null until injection fills it, and every branch except
        // HOUSE_KEEPING uses it.
        performInjection(context);

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Each subscription ignores the emitted value and only sends errors to the remote log.
            Logger.v.log("On Boot");
            util.triggerUpdates(context)
                    .subscribe(result -> {}, throwable -> Logger.remote().ERROR.log(throwable));
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A connectivity change with no active network, or with one that is neither connected
            // nor connecting, triggers nothing.
            if (isNetworkActive(context)) {
                Logger.v.log("Got internet");
                util.triggerUpdates(context)
                        .subscribe(result -> {}, throwable -> Logger.remote().ERROR.log(throwable));
            }
        } else if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Logger.v.log("ODP Update[replaced]");
            util.triggerUpdates(context)
                    .subscribe(result -> {}, throwable -> Logger.remote().ERROR.log(throwable));
        } else if (intent.getAction().endsWith("HOUSE_KEEPING")) {
            BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
            baseApplication.setupHouseKeepServices(true);
        } else {
            Logger.v.log("UpdateInitiator started");
            util.triggerUpdates(context)
                    .subscribe(result -> {}, throwable -> Logger.remote().ERROR.log(throwable));
        }
    }

    private boolean isNetworkActive(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A missing active network counts as inactive; one that is still connecting counts as
        // active.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public static class Util
    {
        @Inject
        protected UpdateOdpObservable updateOdpObservable;
        @Inject
        protected UpdateAppObservable updateAppObservable;
        @Inject
        protected SubscriptionClubStatusSource subscriptionClubStatusSource;
        @Inject
        protected DetermineIfCanUpdate determineIfCanUpdate;

        @Inject
        public Util()
        {
        }

        /**
         * Combines the odp update with app installs/updates and a subscription cache refresh,
         * the latter only when updating is allowed.
         */
        public Observable<Boolean> triggerUpdates(Context context)
        {
            // combineLatest emits only after both sources have emitted. If the status is never
            // CAN_UPDATE, the second source never emits and no true reaches the subscriber, though
            // the ODP update is still subscribed and runs. When updating is allowed, zip waits for
            // one value from each of the three jobs, which are subscribed on the io scheduler.
            // Every value emitted is true.
            return Observable.combineLatest(
                    updateOdpObservable.updateOdpNotificationOrSilently(context),
                    determineIfCanUpdate.canUpdateObservable()
                            .filter(canUpdateStatus -> {
                                Logger.local().DEBUG.log("Triggering updates, filter value: " + canUpdateStatus);
                                return canUpdateStatus.equals(DetermineIfCanUpdate.CanUpdateStatus.CAN_UPDATE);
                            })
                            .flatMap(canUpdateStatus -> Observable.zip(
                                    updateAppObservable.installOrUpdateInitialApps(),
                                    updateAppObservable.updateAdoptedApps(),
                                    subscriptionClubStatusSource.updateCacheIfNeeded(),
                                    (success, success2, success3) -> true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())),
                    (success, canUpdate) -> true);
        }

    }
}
