/*
 * Adapts RequestTask to callbacks by forwarding onResult and onError, which the worker's UI-thread
 * steps call, to the consumers given at construction. A null consumer makes that outcome a no-op.
 * An exception thrown by a consumer is printed and swallowed, so it never escapes into the
 * worker's UI-thread callbacks.
 */
package se.pridatro.market.v2.compat.async;

import android.content.Context;

import io.reactivex.functions.Consumer;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.SwebResource;

public class RequestResponseTask<Request extends Message, Response extends Message>
        extends RequestTask<Request, Response> {

    private final Consumer<Response> onResult;
    private final Consumer<Exception> onError;

    public RequestResponseTask(Context context,
                               Class<? extends SwebResource<Request, Response>> resourceClass,
                               Request request,
                               Consumer<Response> onResult,
                               Consumer<Exception> onError) {
        super(context, resourceClass, request);
        this.onResult = onResult;
        this.onError = onError;
    }

    public RequestResponseTask(Context context,
                               Class<? extends SwebResource<Request, Response>> resourceClass,
                               Request request,
                               Consumer<Response> onResult) {
        // Without an error consumer, failures reach only the worker's ExceptionHandler, if it has
        // one.
        this(context, resourceClass, request, onResult, null);
    }

    @Override
    public void onResult(Response response) {
        if (onResult != null) {
            try {
                onResult.accept(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (onError != null) {
            try {
                onError.accept(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
