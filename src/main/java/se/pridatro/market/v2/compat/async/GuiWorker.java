package se.pridatro.market.v2.compat.async;

import android.os.AsyncTask;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.ExceptionHandler;

/*
    The GuiWorker takes a list of GuiTasks and executes them sequentially. The progress of the
    execution is reported over onProgressUpdate. If an error occurs during the execution of any
    of the gui tasks, the execution chain stops and the onPostExecute function handles the
    exception.


 */
public class GuiWorker extends AsyncTask<GuiTask, GuiTask, GuiTask[]> {

    private static final String TAG = "GuiWorker";

    private Exception exception = null;
    private GuiTask failedTask = null;
    private ExceptionHandler exceptionHandler = null;

    public GuiWorker(ExceptionHandler exceptionHandler) {
        super();
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Without a handler, a failure reaches only the failed task's onError.
     */
    public GuiWorker() {
        this(null);
    }


    @Override
    protected GuiTask[] doInBackground(GuiTask... params) {
        for (GuiTask task : params) {
            try {
                task.execute();
                // The task is marked before it is published, so onProgressUpdate takes the
                // post-execute branch for it on the UI thread.
                task.setHasExecuted(true);
                publishProgress(task);
            } catch (Exception e) {
                exception = e;
                this.failedTask = task;
                Logger.local().ERROR.log(TAG, "e " + e.getClass().getSimpleName() + " " + e.getMessage());
                // Later tasks are neither run nor marked, so they stay pending for the next run.
                break;
            }
        }
        return params;
    }

    @Override
    protected void onProgressUpdate(GuiTask... tasks) {
        for (GuiTask task : tasks) {
            if (!task.hasExecuted()) {
                task.showProgressViewHolder();
            } else {
                Logger.local().DEBUG.log(TAG, "Task: " + task.getClass().getSimpleName() + " is PostExecuting");
                task.onPostExecute();
                task.hideProgressViewHolder();
            }
        }
    }

    /**
     * This runs on the UI thread after doInBackground. The handler sees the failure before the
     * task's own onError.
     */
    @Override
    protected void onPostExecute(GuiTask[] tasks) {
        super.onPostExecute(tasks);
        if (exception != null && exceptionHandler != null)
            exceptionHandler.handle(exception);
        if (exception != null && failedTask != null)
            failedTask.onError(exception);

    }

}
