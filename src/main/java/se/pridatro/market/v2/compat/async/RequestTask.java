/*
 * A GuiTask that sends one request through SyncRequester on the worker thread. It keeps the
 * response or the thrown exception in fields for the later UI-thread step. Storing and rethrowing
 * the exception makes GuiWorker stop its chain and call onError.
 */
package se.pridatro.market.v2.compat.async;

import android.content.Context;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.compat.ExceptionHandler;

public abstract class RequestTask<Request extends Message, Response extends Message>
        extends GuiTask {

    private final Class<? extends SwebResource<Request, Response>> resourceClass;
    protected Request request;
    protected Response response;
    private Exception exception;

    public RequestTask(Context context,
                       Class<? extends SwebResource<Request, Response>> resourceClass,
                       Request request) {
        super(context);
        this.resourceClass = resourceClass;
        this.request = request;
    }

    @Override
    public void execute() throws Exception {
        // Both fields are cleared first so that a rerun after a failure never sees the previous
        // outcome.
        response = null;
        exception = null;
        try {
            response = request(resourceClass, request);
        } catch (Exception e) {
            exception = e;
            throw e;
        }
    }

    /**
     * Each call builds its own worker, so the same task can be submitted again.
     */
    public void executeTask(Context context) {
        GuiWorker worker = new GuiWorker(new ExceptionHandler(context));
        worker.execute(this);
    }

    public abstract void onResult(Response response);

    @Override
    public void onPostExecute() {
        // A null response goes to onError even when nothing was thrown, and in that case onError
        // receives null.
        if (response != null) {
            onResult(response);
        } else {
            onError(exception);
        }
    }

    @Override
    public abstract void onError(Exception e);
}
