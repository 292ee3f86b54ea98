package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlowWithoutJoinClub;
import se.pridatro.market.v2.util.SubscriptionFlowManager;

/**
 * Cancels the subscription to the store's club through the unsubscribe flow, which asks the user
 * first. Shown while the user is subscribed to a club.
 */
public class CancelSubscription implements MenuFactoryInterface.Entry {

    @Inject
    SubscriptionFlowManager subscriptionFlowManager;
    // The menu has its own join entry, and SubscriptionFlowManager counts a re-join made inside the
    // cancel flow as a plain cancel (skipping the family step), so its cancel offers no re-join.
    @Inject
    Provider<UnsubscribeFlowWithoutJoinClub> unsubscribeFlowProvider;
    @Inject
    Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return subscriptionFlowManager.getSubscriptionStatus(subscriptionClubStatusSourceProvider, true)
                .map(SubscriptionClubListData.SubscriptionClubList::isSubscribedToAnyClub)
                .onErrorReturnItem(false);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        subscriptionFlowManager.cancelAllSubscription(unsubscribeFlowProvider::get)
                .observeOn(AndroidSchedulers.mainThread())
                // The entries shown depend on the club state, so the menu is built again.
                .subscribe(result -> activity.invalidateOptionsMenu(), Logger.w::log);
    }
}
