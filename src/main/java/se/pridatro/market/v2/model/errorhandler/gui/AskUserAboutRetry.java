/*
 * Handles network timeouts by showing a snackbar with a Retry action. Each timeout is queued as a
 * Task in a static list shared by all instances, and isActive keeps more than one snackbar from
 * being shown at a time. Pressing Retry retries every queued task. Any other dismissal forwards
 * every queued error to the next handler. Both paths empty the queue and clear isActive, so a
 * later timeout can show a new snackbar. Other errors pass straight on.
 */
package se.pridatro.market.v2.model.errorhandler.gui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.gui.util.SnackbarMaker;
import se.pridatro.market.v2.model.ErrorHandler;

public class AskUserAboutRetry implements ErrorHandler {

    /**
     * Pending timeouts from every instance are swapped for a new list under the class lock when
     * resolved, so timeouts arriving afterwards wait for the next snackbar.
     */
    private static LinkedList<Task> tasks = new LinkedList<>();
    /**
     * Set from the moment a snackbar is scheduled until resolve runs.
     */
    public static AtomicBoolean isActive = new AtomicBoolean(false);

    private final Context context;

    public AskUserAboutRetry(Context context) {
        this.context = context;
    }


    @Override
    public void onError(Throwable error, NextAction next) {
        if (error instanceof NetworkTimeoutException){
            Logger.local().INFO.log("Resolve error with begin task to display UI for ask user about retry.");
            synchronized (AskUserAboutRetry.class) {
                // The task is queued before displayUI, so a snackbar that is already showing will
                // also resolve it.
                tasks.add(new Task(error, next));
            }
            displayUI(context);
        } else {
            Logger.local().INFO.log("Pass error to next error handler.");
            next.next(error);
        }
    }

    /**
     * Static synchronized takes the same class lock as the queue, so the isActive check cannot
     * interleave with resolve.
     */
    private static synchronized void displayUI(final Context context) {
        if (!isActive.getAndSet(true)) {
            Logger.local().INFO.log("No dialog is active, begin switch to main-thread.");
            // The snackbar must be built on the main thread, so a single dummy item is observed
            // there.
            Observable.just(new Object())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        Logger.local().INFO.log("No dialog is active, switched to main-thread.");
                        // showDialog returns false when the context is not an Activity or building
                        // the snackbar throws. The queued errors are then forwarded at once, which
                        // also resets isActive, so callers are not left waiting.
                        if (!showDialog(context, AskUserAboutRetry::resolveByInvalidate, () -> resolveByForwardError())) {
                            Logger.local().WARNING.log("Error on show dialog, forward error.");
                            resolveByForwardError();
                        }
                    }, Logger.w::log);
        } else {
            Logger.local().INFO.log("Dialog already active, wait for the response from current open dialog.");
        }
    }

    private static synchronized void resolveByForwardError() {
        resolve((task) -> task.action.next(task.error));
    }

    public static synchronized void resolveByInvalidate(){
        resolve((task) -> task.action.retry());
    }

    public static void resolve(RunHandler taskHandler) {
        synchronized (AskUserAboutRetry.class) {
            // The queue is swapped out before the tasks run, so a retried call that times out
            // again lands in the new list and can show a fresh snackbar.
            LinkedList<Task> tasks = AskUserAboutRetry.tasks;
            AskUserAboutRetry.tasks = new LinkedList<>();

            for (Task task : tasks) {
                // Each task's action runs on an AsyncTask worker rather than on the main thread
                // that calls resolve.
                new AsyncTask<Task, Void, Void>() {
                    @Override
                    protected Void doInBackground(Task... tasks) {
                        Task task = tasks[0];
                        taskHandler.handler(task);
                        return null;
                    }
                }.execute(task);
            }
            isActive.set(false);
        }
    }

    private static boolean showDialog(Context context, Action retry, Action cancel) {
        try {
            // isClose makes Retry and dismissal exclusive: whichever fires first wins, so this
            // snackbar never both retries and forwards its tasks.
            AtomicBoolean isClose = new AtomicBoolean(false);
            Logger.i.log("Show Ask User About Retry Dialog for Context: " + context);
            if(context instanceof Activity) {
                final View parentLayout = ((Activity) context).findViewById(android.R.id.content);
                final Snackbar snackbar = SnackbarMaker.make(parentLayout, R.string.No_Connection, Snackbar.LENGTH_LONG);

                snackbar.setAction(R.string.Retry, view -> {
                    if (!isClose.getAndSet(true)) {
                        try {
                            retry.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                snackbar.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        //Nothing done on attached.
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // The view also detaches after Retry is pressed, but isClose is already
                        // set by then, so cancel is skipped.
                        if (!isClose.getAndSet(true)) {
                            try {
                                cancel.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
                textView.setTextColor(parentLayout.getResources().getColor(R.color.colorSnackBarRetryTextColor));

                snackbar.show();
                return true;
            } else {
                return false;
            }
        }
        catch (Exception e){
            Logger.e.log(e.getMessage() + " for context "+context);
            return false;
        }
    }

    @Override
    public void onSuccess() {
        //NOP.
    }

    /**
     * Pairs a queued error with the action to resume, so resolution can either retry it or pass
     * the same error on.
     */
    private static class Task {
        private final NextAction action;
        private Throwable error;

        public Task(Throwable error, NextAction next) {
            this.error = error;
            this.action = next;
        }
    }

    private interface RunHandler{
        void handler(Task task);
    }
}
