package se.pridatro.market.v2.services.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;

/**
 * Receives the push messages sent to the app (action {@link #ACTION_RECEIVE}, delivered only by the
 * push service, which holds com.google.android.c2dm.permission.SEND). The message's data arrive as
 * string extras; its "type" names the handler (the req package) that the message is passed on to
 * as a local broadcast. The handlers register themselves at application start.
 */
public class GcmObservable extends BaseBroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * The data key naming the message type, e.g. "ping".
     */
    public static final String EXTRA_TYPE = "type";

    private static final String ACTION_PREFIX = GcmObservable.class.getName() + ".";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            Logger.local().WARNING.log("Push message without type: " + intent.getExtras());
            return;
        }
        Intent message = new Intent(ACTION_PREFIX + type);
        if (intent.getExtras() != null) {
            message.putExtras(intent.getExtras());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(message);
    }

    /**
     * Hands the push messages of the given type to receiver until the lifecycle fires DESTROY.
     */
    public static void registry(Context context, BroadcastReceiver receiver, String type, Lifecycle lifecycle) {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(ACTION_PREFIX + type));
        lifecycle.onDestroy().subscribe(ignored -> localBroadcastManager.unregisterReceiver(receiver), Logger.w::log);
    }
}
