package se.pridatro.market.v2.gui.modules;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.Combined;

/**
 * Opens the club screen (SubscribeActivity) for one club of the store config and hands back the
 * screen's results, keyed by club.
 */
public class SubscribeToClubFlowFactory {

    private final Context context;
    private final ZoneService zoneService;

    @Inject
    public SubscribeToClubFlowFactory(Context context, ZoneService zoneService) {
        this.context = context;
        this.zoneService = zoneService;
    }

    /**
     * Emits the club screen's results of every club; the caller picks its own. A club the store
     * config does not list ends the stream with an error.
     */
    public Observable<Combined.Pair<String, PurchaseActivity.PurchaseResult>> startSubscribe(int requestCode, String club, boolean newTask, int appId, String appPackageName, String appTitle) {
        return new StoreConfigSource(context)
                .asSource(new BackgroundCommunicationErrorHandler(context))
                .asObservable()
                .compose(Result.asThrows())
                .firstOrError()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> {
                    SubscribeActivity.IntentWrapper intentWrapper = new SubscribeActivity.IntentWrapper(zoneService);
                    intentWrapper.subscriptionClubData.set(findClub(config, club));
                    intentWrapper.appId.set(appId);
                    intentWrapper.appPackageName.set(appPackageName);
                    intentWrapper.appTitle.set(appTitle);
                    intentWrapper.setRequestCode(requestCode);
                    // The status subject only passes on what comes after subscribing, and the
                    // screen reports after it has started, so the subject is returned here.
                    intentWrapper.startActivity(context, newTask);
                    return SubscribeActivity.status;
                });
    }

    private StoreConfigData.SubscriptionClubData findClub(StoreConfigData config, String club) {
        if (config.subscriptionClubs != null) {
            for (StoreConfigData.SubscriptionClubData clubData : config.subscriptionClubs) {
                if (clubData.club.equals(club)) {
                    return clubData;
                }
            }
        }
        throw new IllegalArgumentException("No subscription club " + club + " in the store config");
    }
}
