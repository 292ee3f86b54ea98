/*
 * Contract for reporting update eligibility as an Observable of statuses, for clearing cached
 * state, and for whether to show the account.
 */
package se.pridatro.market.v2.services.zlaupdate;

import io.reactivex.Observable;

public interface DetermineIfCanUpdate{
    Observable<CanUpdateStatus> canUpdateObservable();

    enum CanUpdateStatus{
        CAN_UPDATE, CANT_UPDATE, NETWORK_ISSUE, NONE;
    };

    void clearCache();

    boolean shouldShowAccount();
}
