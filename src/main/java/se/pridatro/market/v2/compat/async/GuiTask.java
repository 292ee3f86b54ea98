/*
 * A unit of work for GuiWorker. execute runs on its background thread and the other hooks run on
 * the UI thread. The executed flag is set only after success, which lets GuiTaskActivity rerun
 * just the unfinished tasks.
 */
package se.pridatro.market.v2.compat.async;

import android.content.Context;

public abstract class GuiTask extends SyncRequester {
    private boolean executed;

    public GuiTask(Context context) {
        super(context);
    }

    public abstract void execute() throws Exception;

    public void showProgressViewHolder() {

    }

    public void hideProgressViewHolder() {

    }

    public abstract void onPostExecute();

    public void onError(Exception e) {

    }

    public boolean hasExecuted() {
        return executed;
    }

    public void setHasExecuted(boolean executed) {
        this.executed = executed;
    }
}
