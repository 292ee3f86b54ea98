/*
 * Contract for showing the unknown-sources prompt and sending a PendingIntent once it closes.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.PendingIntent;

public interface UnknownSourcesDialogManagerInterface {
    void show(PendingIntent pendingIntent);
}
