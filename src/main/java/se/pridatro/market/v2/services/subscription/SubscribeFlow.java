/*
 * Chainable contract for starting a subscription: the setters return a SubscribeFlow, as in
 * setClub(club).start(), and start() emits subscription club statuses.
 */
package se.pridatro.market.v2.services.subscription;

import io.reactivex.Observable;

import se.pridatro.market.v2.model.data.SubscriptionClubListData;

public interface SubscribeFlow
{
    SubscribeFlow setRunInNewTask(boolean runInNewTask);
    SubscribeFlow setClub(String club);
    SubscribeFlow setStartedFromDetailView(int imageId, String productId, String clubId);
    SubscribeFlow setTrackingStartTime(long trackingStartTime);

    Observable<SubscriptionClubListData.SubscriptionClubStatus> start();
}
