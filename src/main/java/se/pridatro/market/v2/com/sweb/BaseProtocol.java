/*
 * Base for the request protocols: turns a Message into a Volley StringRequest, wraps the send in
 * an Observable, and maps the reply to the resource's response type or to a typed exception. Each
 * protocol object creates one RequestQueue lazily and shares it across its requests. A pending
 * counter rises when a request is queued and falls when its success or error listener runs, and
 * the queue is stopped and dropped when the counter reaches zero. Subclasses build URL and payload
 * in performRequest and may enable caching by overriding getCacheTimeout.
 */
package se.pridatro.market.v2.com.sweb;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.Service;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.exceptions.AuthorizationFailureException;
import se.pridatro.market.v2.com.sweb.exceptions.FailSafeUpdateException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.com.sweb.exceptions.UpdateException;
import se.pridatro.market.v2.com.sweb.exceptions.UserNotSubscribedException;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.util.gson.GsonJson;
import se.pridatro.market.v2.util.gson.Required;

public abstract class BaseProtocol<Request extends Message, Response extends Message> implements Service<Request, Response> {

    /**
     * One minute per attempt, used as the Volley timeout.
     */
    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;
    protected final SwebResource<Request, Response> resource;
    protected final SwebConfiguration configuration;

    /**
     * Guarded by this object's monitor and cleared by deleteQueue.
     */
    private RequestQueue queue;
    /**
     * Requests queued but not yet answered; releaseQueue stops the queue when this falls to zero.
     */
    private int pendingRequests;
    private static final String TAG = BaseProtocol.class.getSimpleName();

    public BaseProtocol(SwebResource<Request, Response> resourceType, SwebConfiguration configuration) {
        this.resource = resourceType;
        this.configuration = configuration;
    }

    /**
     * Builds the store, device and optional atid query fields, URL-encoded as UTF-8; store "My
     * Shop" gives "store=My+Shop&device=odpa". With several tracking ids, the first in HashSet
     * iteration order is used, and extra appends "&" so a caller can add more fields.
     */
    protected String getTrackingParamString(String storeName, boolean extra) throws UnsupportedEncodingException {
        String trackingParams = "store=" + URLEncoder.encode(storeName, "UTF-8");
        trackingParams += "&device=odpa";
        if (configuration != null && configuration.getContext() != null) {
            HashSet<String> trackingIds = PridatroTrackingIdService.getAnalyticIds(configuration.getContext());
            if (trackingIds.size() > 0)
                trackingParams += "&atid=" + URLEncoder.encode(trackingIds.iterator().next(), "UTF-8");
        }
        if (extra)
            trackingParams += "&";
        return trackingParams;
    }

    protected Gson getJsonHandler(){
        return GsonJson.wrappedJsonObjectAdapter;
    }


    protected com.android.volley.Response.Listener<String> createResponseListener(final ObservableEmitter<? super Response> emitter){
        return response -> {
            try {
                logResponse(response);
                // The queue is stopped and dropped once no other request is pending, so the next
                // execute builds a fresh one.
                releaseQueue();
                // Parsing comes after the release, so a malformed reply still frees its queue slot
                // before the error path runs.
                emitter.onNext(getJsonHandler().<Response>fromJson(response, resource.getResponseType()));
                emitter.onComplete();
            }catch (Throwable e){
                Logger.local().INFO.log("Got Error: " + e.getMessage() + ", " + response);
                try {
                    // A reply that did not parse as the response type is reread as generic JSON to
                    // look for a server error object; if it is not JSON at all, the
                    // JsonSyntaxException branch reports a NetworkException instead.
                    ApplicationException exception = identifyApplicationError(new JsonParser().parse(response), e);
                    Logger.local().ERROR.log(exception.getMessage(), exception);
                    emitter.onError(exception);
                } catch (JsonSyntaxException e1) {
                    NetworkException exception = new NetworkException("Result was invalid JSON, got: " + response, e1);
                    Logger.local().ERROR.log(exception.getMessage(), exception);
                    emitter.onError(exception);
                }catch (Exception e1){
                    NetworkException exception = new NetworkException("Unknown Network Exception, got: " + e1.getMessage(), e1);
                    Logger.local().ERROR.log(exception.getMessage(), exception);
                    emitter.onError(exception);
                }
            }
        };
    }

    /**
     * Maps a server error body to an exception. An object with an ErrorResp member becomes a
     * specific subclass chosen by webErrorCode, or a plain ApplicationException carrying the code
     * for other codes. An object without ErrorResp, or non-object JSON such as an array, gives an
     * ApplicationException that wraps the original parse failure.
     */
    protected ApplicationException identifyApplicationError(JsonElement element, Throwable cause) {
        if (element.isJsonObject()){
            if (element.getAsJsonObject().has("ErrorResp")){
                // A fresh default Gson reads the ErrorResp member, not the wrapped adapter used
                // for responses.
                ErrorResp errorResp = new Gson().fromJson(element.getAsJsonObject().get("ErrorResp"), ErrorResp.class);
                if (errorResp.webErrorCode == ErrorCode.FAIL_SAFE_APP_UPDATE) {
                    return new FailSafeUpdateException(errorResp.webErrorMsg);
                }else if(errorResp.webErrorCode == ErrorCode.PV_FORCED_APP_UPDATE){
                    return new UpdateException(errorResp.webErrorMsg, true);
                } else if(errorResp.webErrorCode == ErrorCode.SESSION_ID_MISSING || errorResp.webErrorCode == ErrorCode.AUTHORIZATION_FAILURE) {
                    return new AuthorizationFailureException(errorResp.webErrorCode, errorResp.webErrorMsg);
                }else if(errorResp.webErrorCode == ErrorCode.USER_NOT_SUBSCRIBED) {
                    return new UserNotSubscribedException(errorResp.webErrorCode, errorResp.webErrorMsg);
                }
                return new ApplicationException(errorResp.webErrorCode, errorResp.webErrorMsg);
            }
            return new ApplicationException("Json result was of unknown type, got: " + element.toString(), cause);
        }
        return new ApplicationException("Json result was not Object, got: " + element.toString(), cause);
    }


    protected com.android.volley.Response.ErrorListener createErrorListener(final ObservableEmitter<Response> emitter){
        return e -> {
            // The queue is released on error too, same as after a successful reply.
            releaseQueue();
            // Timeouts and lost connections share NetworkTimeoutException; every other Volley
            // error becomes a NetworkException named after the error class.
            if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                emitter.onError(new NetworkTimeoutException("Network Timeout: " + e.getMessage(), e));
            } else {
                emitter.onError(new NetworkException(e.getClass().getCanonicalName() + ": " + e.getMessage(), e));
            }
        };
    }

    protected void execute(com.android.volley.Request request){
        // getCacheTimeout only toggles Volley's cache flag: 0 disables caching, and any positive
        // value enables it.
        request.setShouldCache(getCacheTimeout() > 0);
        // single attempt, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Counting and queueing run under the same monitor as releaseQueue and deleteQueue, so the
        // queue cannot be stopped between the increment and the add.
        synchronized (this) {
            pendingRequests++;
            getQueue().add(request);
        }
    }

    private synchronized void releaseQueue() {
        // Predecrement: with one request pending, the count drops to 0 and the queue is deleted.
        if (--pendingRequests <= 0) {
            deleteQueue();
        }
    }

    public Observable<Response> execute(final int method, final String url){
        // Observable.create defers the send until subscription, and each subscription sends a new
        // request.
        return Observable.create(emitter -> {
            execute(new StringRequest(method, url, createResponseListener(emitter), createErrorListener(emitter)));
        });
    }

    public Observable<Response> execute(final int method, final String url, final Map<String, String> postData){
        return Observable.create(emitter -> {
            // The anonymous subclass supplies postData as form parameters, which Volley encodes
            // into the body of a POST.
            execute(new StringRequest(method, url, createResponseListener(emitter), createErrorListener(emitter)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return postData;
                }
            });
        });
    }

    /**
     * Lazily builds a Volley queue from the configured context; after deleteQueue, the next call
     * creates a fresh one.
     */
    public synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(configuration.getContext());
        }
        return queue;
    }


    public synchronized void deleteQueue() {
        // Resetting the counter drops all pending bookkeeping, and stop halts the queue's dispatch
        // threads.
        pendingRequests = 0;
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    @SuppressWarnings("unchecked")
    public Observable<Request> preProcessRequest(Request message, boolean addSessionId) {
        // A message implementing DefaultParameters has its defaults applied through an Observable,
        // with a session id when addSessionId is true; any other message passes through unchanged.
        // The raw cast assumes applyDefaultParameters emits the same request type.
        if (message instanceof DefaultParameters) {
            return (Observable<Request>) (Observable) ((DefaultParameters) message).applyDefaultParameters(addSessionId, configuration.getContext(), new RequestOptions());
        }else {
            return Observable.just(message);
        }
    }

    protected void logRequest(String method, String url, String payload){
        Logger.local().INFO.log(TAG, "-> " + method + " " + url);
        Logger.local().INFO.log(TAG, "-> " + payload);
    }

    protected void logResponse(String respons){
        Logger.local().INFO.log(TAG, "<- " + respons);
    }

    public static String getProtocolOfBoolean(String val){
        // parseBoolean ignores case and treats null as false, so "TRUE" gives https and a missing
        // setting gives http.
        return Boolean.parseBoolean(val)?"https":"http";
    }

    protected int getCacheTimeout(){
        // 0 means no caching; ApiCdn overrides this.
        return 0;
    }

    /**
     * Shape of the server's ErrorResp object, which identifyApplicationError reads to choose the
     * exception type.
     */
    public final static class ErrorResp {
        @Required
        public ErrorCode webErrorCode;
        @Required
        public String webErrorMsg;
    }
}
