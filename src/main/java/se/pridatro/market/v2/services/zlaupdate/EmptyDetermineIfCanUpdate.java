/*
 * Always reports CAN_UPDATE, keeps no cache, and always allows the account to be shown.
 */
package se.pridatro.market.v2.services.zlaupdate;

import io.reactivex.Observable;

import javax.inject.Inject;

public class EmptyDetermineIfCanUpdate implements DetermineIfCanUpdate {

    @Inject
    public EmptyDetermineIfCanUpdate() {
    }

    @Override
    public Observable<CanUpdateStatus> canUpdateObservable() {
        // Emits CAN_UPDATE once per subscriber and never completes or errors, so a subscriber
        // waiting for onComplete never gets it.
        return Observable.create(e -> e.onNext(CanUpdateStatus.CAN_UPDATE));
    }

    @Override
    public void clearCache() {

    }

    @Override
    public boolean shouldShowAccount() {
        return true;
    }

}
