/*
 * Creates a low-importance notification channel with vibration enabled and registers it with the
 * system. The channel object is returned whether or not a NotificationManager was found to
 * register it.
 */
package se.pridatro.market.v2.gui.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import se.pridatro.market.core.R;

public class NoticationUtil {

    /**
     * `TargetApi` only silences lint, so callers must check for API 26 before calling, because
     * NotificationChannel does not exist on older versions.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel setupDefaultChannel(Context context, String channelId) {
        CharSequence name = context.getString(R.string.default_channel);
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.createNotificationChannel(channel);
        return channel;
    }


}
