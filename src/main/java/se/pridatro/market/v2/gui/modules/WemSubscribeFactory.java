/*
 * Starts the web sign-up screen for a club with its tracking details and returns the screen
 * manager's shared status stream. Because the work is deferred, nothing starts until someone
 * subscribes. Each subscription starts the screen again and then follows the results of every
 * club.
 */
package se.pridatro.market.v2.gui.modules;

import android.content.Context;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.rx.Combined;

/**
 * Opens the web sign-up screen (WemSubscribeActivity) for a club and hands back the screen's
 * results, keyed by club.
 */
public class WemSubscribeFactory {

    private final Context context;
    private final ZoneService zoneService;

    @Inject
    public WemSubscribeFactory(Context context, ZoneService zoneService) {
        this.context = context;
        this.zoneService = zoneService;
    }

    /**
     * Emits the sign-up screen's results of every club; the caller picks its own.
     */
    public Observable<Combined.Pair<String, PurchaseActivity.PurchaseResult>> startSubscribe(int requestCode, int appId, String club, boolean newTask, String appPackageName, String appTitle, long trackingStartTime) {
        // The subject is subscribed right after startActivity returns, which only queues the
        // screen, so that screen's result is not missed. Results sent before subscribing never
        // reach this caller.
        return Observable.defer(() -> {
            WemSubscribeActivityModule.WemSubscribeActivityManager.IntentWrapper intentWrapper =
                    new WemSubscribeActivityModule.WemSubscribeActivityManager.IntentWrapper(zoneService);
            intentWrapper.club.set(club);
            intentWrapper.appId.set(appId);
            intentWrapper.appPackageName.set(appPackageName);
            intentWrapper.appTitle.set(appTitle);
            intentWrapper.trackingStartTime.set(trackingStartTime);
            // The wrapper carries the request code, and newTask is passed on to its startActivity.
            intentWrapper.setRequestCode(requestCode);
            intentWrapper.startActivity(context, newTask);
            return WemSubscribeActivityModule.WemSubscribeActivityManager.status;
        });
    }
}
