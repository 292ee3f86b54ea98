/*
 * Logs an exception remotely, then reacts in the UI. A NetworkTimeoutException goes to the owning
 * GuiTaskActivity's timeout callback. A null or any other exception is logged locally and shown as
 * a generic error dialog. With the plain-Context constructor there is no activity, so timeouts are
 * only logged remotely and Close merely dismisses the dialog.
 */
package se.pridatro.market.v2.compat;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.compat.async.GuiTaskActivity;

public class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";
    private final GuiTaskActivity activity;
    private final Context context;

    public ExceptionHandler(final GuiTaskActivity activity) {
        this.activity = activity;
        // A GuiTaskActivity is itself a Context, so dialogs are built on the activity.
        this.context = activity;
    }

    public ExceptionHandler(final Context context) {
        this.activity = null;
        this.context = context;
    }


    public void handle(final Exception e) {
        logRemote(e);
        if (e == null) {
            Logger.local().ERROR.log(TAG, "called without exception");
            showFatalDialog(true);
        } else {
            if (e instanceof NetworkTimeoutException) {
                if (activity != null) {
                    activity.onGuiTaskTimeout();
                }
            } else {
                String msg = (e.getClass().getSimpleName() + ": " + e.getMessage());
                Logger.local().ERROR.log(msg, e);
                showFatalDialog(true);
            }
        }
    }

    private void logRemote(Exception e) {
        if (e == null) {
            return;
        }
        Logger.remote().ERROR.log(TAG, "Caught exception: " + e.getMessage(), e);
    }

    /**
     * With activityThenFinish true and an activity present, pressing Close finishes that activity;
     * otherwise Close only dismisses.
     */
    public void showFatalDialog(boolean activityThenFinish) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.Something_went_wrong_Try_again_later)
                .setPositiveButton(R.string.Close, (dialog, which) -> {
                    if (activityThenFinish && activity != null) {
                        activity.finish();
                    }
                }).create().show();
    }

}
