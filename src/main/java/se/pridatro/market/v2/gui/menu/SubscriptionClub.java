package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlowWithoutJoinClub;
import se.pridatro.market.v2.util.SubscriptionFlowManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlFlowManager;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Joins the store's club, or leaves it when the user is subscribed (SubscriptionFlowManager's
 * subscribe toggle). After joining a family subscription with parental control on, the family's
 * profiles open. Shown when the store config has clubs.
 */
public class SubscriptionClub implements MenuFactoryInterface.Entry {

    @Inject
    SubscriptionFlowManager subscriptionFlowManager;
    @Inject
    StoreConfigSource storeConfigSource;
    @Inject
    Provider<SubscribeFlow> subscribeFlowProvider;
    // The menu has its own join entry, and SubscriptionFlowManager counts a re-join made inside the
    // cancel flow as a plain cancel (skipping the family step), so its cancel offers no re-join.
    @Inject
    Provider<UnsubscribeFlowWithoutJoinClub> unsubscribeFlowProvider;
    @Inject
    Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return storeConfigSource.asSource(new EmptyHandler())
                .asObservable()
                .compose(Result.asSuccess())
                .map(config -> config.subscriptionClubs != null && !config.subscriptionClubs.isEmpty());
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        subscriptionFlowManager.getSubscriptionType(activity, InjectionApplication.getActivityLifecycle(activity),
                subscribeFlowProvider, unsubscribeFlowProvider::get, subscriptionClubStatusSourceProvider)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.second == ParentalControlFlowManager.SubscriptionType.FAMILY && result.first != null && result.first.members != null) {
                        new ParentalControlFlowManager().moveToAppropriateActivity(result.first.members.size(), activity);
                    }
                    // The entries shown depend on the club state, so the menu is built again.
                    activity.invalidateOptionsMenu();
                }, Logger.w::log);
    }
}
