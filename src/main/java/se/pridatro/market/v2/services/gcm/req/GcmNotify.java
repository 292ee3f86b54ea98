/*
 * Turns each forwarded "notify" message into a system notification. onReceive drops messages with
 * no text, falls back to the app name for the title, and builds the intent that a tap starts. It
 * records a received event at once, stores a serialized click event inside that intent, then posts
 * the notification under an id taken from the push id or the text.
 */
package se.pridatro.market.v2.services.gcm.req;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerNames;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.gcm.GcmObservable;

/**
 * Shows the server's "notify" push as a notification. Tapping it opens the push's "uri" (a store
 * deep link or any other link), or the store's start screen when the push has none.
 */
public class GcmNotify extends BaseBroadcastReceiver {

    public static final String TYPE = "notify";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String URI = "uri";
    public static final String PUSH_ID = "pushId";

    private final Context context;
    private final PridatroTracker pridatroTracker;

    @Inject
    public GcmNotify(Context context, PridatroTracker pridatroTracker) {
        this.context = context;
        this.pridatroTracker = pridatroTracker;
    }

    public GcmNotify registry(Lifecycle lifecycle) {
        GcmObservable.registry(context, this, TYPE, lifecycle);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String message = intent.getStringExtra(MESSAGE);
        // TextUtils.isEmpty is true for both null and "", so a missing message extra and an empty
        // one are dropped alike.
        if (TextUtils.isEmpty(message)) {
            Logger.local().WARNING.log("Notify push without message");
            return;
        }
        String title = intent.getStringExtra(TITLE);
        if (TextUtils.isEmpty(title)) {
            // this.context is the context given to the constructor, not the one the broadcast
            // brings.
            title = this.context.getString(R.string.App_Name);
        }
        final String uri = intent.getStringExtra(URI);

        final Intent target;
        if (TextUtils.isEmpty(uri)) {
            target = new Intent(this.context, LaunchActivity.class);
        } else {
            // Uri.parse accepts any string without checking it, so whatever the push sends becomes
            // the view target.
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click can only be tracked once the user taps, so it travels with the intent.
        target.putExtra("TrackingEvents", new String[]{PridatroTracker.serializeEvent(TrackingType.EVENT, PridatroTrackerNames.NOTIFICATION_CLICKED,
                new PridatroTrackingParameter(PridatroTrackerParameterName.NOTIFICATION_MESSAGE, message))});

        pridatroTracker.track(TrackingType.EVENT, PridatroTrackerNames.NOTIFICATION_RECEIVED, PridatroTrackerParameterName.NOTIFICATION_MESSAGE, message);

        // Each push gets its own notification; a push sent again with the same id replaces it.
        final String pushId = intent.getStringExtra(PUSH_ID);
        // With pushId "42" the id is "42".hashCode() = 52*31+50 = 1662. Without a push id the
        // text's hash is used, so two such pushes with the same text share one notification. The
        // id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT gives an existing
        // PendingIntent with that code the new intent's extras.
        final int id = (pushId != null ? pushId : message).hashCode();
        final PendingIntent pendingIntent = PendingIntent.getActivity(this.context, id, target,
                PendingIntent.FLAG_UPDATE_CURRENT);
        new Notification(this.context).showGenericNotification(pendingIntent, title, message, null, id);
    }
}
