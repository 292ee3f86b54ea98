/*
 * Runs the activity's registered GuiTasks through a fresh GuiWorker and resubmits only those whose
 * executed flag is still false. Because the worker stops at the first failure, a retry resumes at
 * the failed task. Both onGuiTaskTimeout entry points are final and log first, while
 * handleGuiTaskTimeout can be overridden.
 */
package se.pridatro.market.v2.compat.async;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.AlertDialogFactory;
import se.pridatro.market.v2.compat.ExceptionHandler;

/*
    A GuiTaskActivity executes its registered tasks that have not run yet when
    onGuiTaskTimeout is called, after a retry dialog if retrying is asked for.

*/
public abstract class GuiTaskActivity extends FragmentActivity {
    protected List<GuiTask> mGuiTasks = new ArrayList<>();

    protected void executeGuiTasks() {
        List<GuiTask> tasksToExecute = new ArrayList<>();
        for (GuiTask task : mGuiTasks) {
            if (!task.hasExecuted()) {
                tasksToExecute.add(task);
            }
        }
        // A new worker is built on every call because an AsyncTask instance can be executed only
        // once. Errors go to an ExceptionHandler bound to this activity.
        GuiWorker worker = new GuiWorker(new ExceptionHandler(this));
        worker.execute(tasksToExecute.toArray(new GuiTask[tasksToExecute.size()]));
    }

    public final void onGuiTaskTimeout() {
        onGuiTaskTimeout(true);
    }

    public final void onGuiTaskTimeout(boolean feature_retry) {
        Logger.local().DEBUG.log("timeout");
        handleGuiTaskTimeout(feature_retry);
    }

    public void handleGuiTaskTimeout(boolean feature_retry) {
        if (feature_retry) {
            // If the activity is already finishing, no dialog is shown and it is simply finished.
            if (!isFinishing()) {
                new AlertDialogFactory(this)
                        .showRetryDialog((dialog, which) -> {
                                executeGuiTasks();
                        }, (dialog, which) -> {
                                finish();
                        });
            } else {
                finish();
            }
        } else {
            executeGuiTasks();
        }
    }
}
