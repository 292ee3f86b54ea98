package se.pridatro.market.v2.services.odm.handlers;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;

/**
 * Play time of games under parental control: DrmVerify logs each background check of a running
 * game here, for the player currently chosen on the device, and the parental-control rules read
 * back what has not yet reached the server.
 */
public class ParentalControl {

    private final Context context;

    @Inject
    public ParentalControl(Context context) {
        this.context = context;
    }

    /**
     * Records that the current player plays pkg at timeMillis. A caller without a package is not
     * recorded.
     */
    public void logTime(long timeMillis, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        new AppUsageEventTracker(context).track(timeMillis, pkg, ParentalControlListMembersSource.getCurrentUserId(context));
    }

    public List<AppUsageEventTracker.AppUsageEvent> getEventsNotYetSynced() {
        return new AppUsageEventTracker(context).getEventsNotYetSynced();
    }
}
