package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import io.reactivex.functions.Action;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import se.pridatro.market.core.R;

/***
 * Show errors to the user. Will require UI-thread.
 */
public class ErrorDialog {

    /**
     * Both fields are static, so all instances share one queue and one flag, and at most one
     * dialog is open at a time.
     */
    private static LinkedList<Action> tasks = new LinkedList<>();
    public static AtomicBoolean isActive = new AtomicBoolean(false);

    private final Context context;

    @Inject
    public ErrorDialog(Context context) {
        this.context = context;
    }

    /**
     * Show an error message from a resource
     * @param message stringResource
     * @return was the message successfully displayed
     */
    public boolean show(@StringRes int message) {
        return show(message, () -> {});
    }

    public boolean show(Throwable ex, @StringRes int defaultText) {
        int errorMessage = new ErrorMessage().getErrorMessageByException(ex, defaultText);
        return show(errorMessage);
    }

    /**
     * Will show a dialog containing an error message matching the exception
     */
    public boolean show(Throwable ex) {
        int errorMessage = new ErrorMessage().getErrorMessageByException(ex);
        return show(errorMessage);
    }

    /**
     * Show an error message from a resource
     * @param error message resource
     * @return was the message successfully displayed
     */
    public boolean show(@StringRes int error, Action onDismiss) {
        // Queued before the check, so this onDismiss runs when the open dialog closes even if this
        // message is never shown.
        tasks.add(onDismiss);

        // Create dialog
        if (!isActive.getAndSet(true)) {
            try {
                /***
                 * Show the dialog
                 */
                new AlertDialog.Builder(context)
                        .setMessage(error)
                        .setPositiveButton(R.string.OK, (dialog, which) -> {
                        })
                        .setOnDismissListener((dialog -> invokeOnDismiss()))
                        .show();
                return true;
            } catch (Exception ex) {
                // If building or showing fails, queued callbacks run at once and the flag is
                // cleared.
                invokeOnDismiss();
                return false;
            }
        }

        // Another dialog is already open. This message is not displayed, yet true is returned.
        return true;
    }

    /**
     * The queue is swapped before the callbacks run, so a callback that calls show queues into a
     * fresh list and can open a new dialog.
     */
    private void invokeOnDismiss() {
        // Take the current tasks
        LinkedList<Action> tasks = ErrorDialog.tasks;

        // Set new queue to enable calls from onDismiss
        ErrorDialog.tasks = new LinkedList<>();

        isActive.set(false);

        // Invoke queued events
        for (Action onDismiss : tasks) {
            try {
                onDismiss.run();
            } catch (Exception ex) {
                // A failing callback does not stop the rest from running.
                ex.printStackTrace();
            }
        }
    }
}
