/*
 * Lets tasks get a response before continuing. request hands the resource class and message to
 * ServiceProvider, together with a background error handler and a configuration built from the
 * stored context, then blocks for the first emitted value. Using the trampoline scheduler for both
 * subscribeOn and observeOn keeps that work on the calling thread.
 */
package se.pridatro.market.v2.compat.async;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;

/*
    The SyncRequester is a class that performs a request/response synchronously on the
    calling thread without any async (AsyncTask) executer.
 */
public class SyncRequester {

    protected final Context context;

    public SyncRequester(Context context) {
        this.context = context;
    }

    public <Request extends Message, Response extends Message> Response request(
        Class<? extends SwebResource<Request, Response>> resourceClass,
        Request request
    ) throws Exception {
        try {
            Logger.local().VERBOSE.log("request: " + request);
            // The cast to Response is unchecked, so a wrong type surfaces only where the caller
            // uses the value.
            Response response =
                    (Response) (Message) new ServiceProvider()
                            .performRequest(resourceClass, request,
                                    new BackgroundCommunicationErrorHandler(context, true), new SwebConfiguration(context))
                            .subscribeOn(Schedulers.trampoline())
                            .observeOn(Schedulers.trampoline())
                            .blockingFirst();
            Logger.local().VERBOSE.log("response: " + response);
            return response;
        } catch (RuntimeException e) {
            Logger.local().ERROR.log("Catch error:" + e.getMessage());
            // blockingFirst wraps checked errors in a RuntimeException. Unwrapping any Exception
            // cause gives callers such as RequestTask the original exception, while a
            // RuntimeException without such a cause is rethrown unchanged.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            } else {
                throw e;
            }
        }
    }
}
