/*
 * Turns a request object into a CDN API GET URL and runs it through one process-wide Volley queue,
 * exposing the result as an RxJava Observable. performRequest first lets the parameter object add
 * its defaults. It then serializes the object into the REQ query parameter next to the store,
 * device and tracking parameters. Finally it subscribes to performRawRequest, which enqueues a
 * CdnRequest and forwards its single result or error. Errors reach subscribers as the unwrapped
 * ApplicationException, a NetworkTimeoutException, or the raw VolleyError.
 */
package se.pridatro.market.v2.com.sweb.simplecdn;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.Volley;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.BaseProtocol;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.RequestOptions;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.util.gson.GsonJson;

public class CdnRequestHandler<Resp> {

    /**
     * Created on first use and kept for the process; later calls ignore their Context argument.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Get cached {@link RequestQueue} or create a new one.
     */
    public static RequestQueue getVolleyRequestQueue(Context ctx) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(ctx);
        }
        return sRequestQueue;
    }

    private final Context context;

    public CdnRequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Produces <protocol>://<apiServer>/api/cdn?store=<store>&device=odpa[&atid=<id>]&REQ=<encoded
     * JSON>. Example: a serialized {"a":1} is appended as REQ=%7B%22a%22%3A1%7D.
     */
    private String buildUrl(Object paramObject, Class<?> paramClass) {
        String jsonReq = GsonJson.wrappedJsonObjectAdapter.toJson(paramObject, paramClass);

        Map blockingValues = new SettingSource(context).getBlockingValues(
                Arrays.asList(SettingSource.Setting.NETWORK_HTTPS, SettingSource.Setting.NETWORK_APICDN, SettingSource.Setting.STORE_NAME));

        // If encoding fails this stays null, and null is then logged and returned as the URL.
        String usedReq = null;
        try {
            String useHttps = (String) blockingValues.get(SettingSource.Setting.NETWORK_HTTPS);
            String apiServer = (String) blockingValues.get(SettingSource.Setting.NETWORK_APICDN);
            String storeName = (String) blockingValues.get(SettingSource.Setting.STORE_NAME);
            String protocol = BaseProtocol.getProtocolOfBoolean(useHttps);
            String trackingParamString = getTrackingParamString(storeName);

            usedReq = protocol + "://" + apiServer + "/api/cdn?" +
                    trackingParamString
                    + "REQ=" + URLEncoder.encode(jsonReq, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // This WILL work
        }

        logRequest("GET ", usedReq, jsonReq);
        return usedReq;
    }

    public Observable<Object> performRequest(
            DefaultParameters paramObject,
            Class<?> paramClass,
            final Class<?> respClass,
            final RequestOptions options) {

        // Nothing runs until subscription; the final identity map only widens the element type to
        // Object.
        return paramObject.applyDefaultParameters(false, context, options)
                .map(p -> buildUrl(p, paramClass))
                .flatMap(s -> performRawRequest(s, respClass, options))
                .map(r -> r);
    }

    public Observable<Object> performRequest(
            DefaultParameters paramObject,
            Class<?> paramClass,
            final Class<?> respClass) {

        // Same as above, with a freshly constructed RequestOptions.
        return performRequest(paramObject, paramClass, respClass, new RequestOptions());
    }

    private Observable<Resp> performRawRequest(
            final String url,
            final Class<?> type,
            final RequestOptions options) {

        // create runs this lambda once per subscription, so each subscriber enqueues its own
        // request while sharing the queue and its cache.
        return Observable.create((ObservableEmitter<Resp> subscriber) -> {

            RequestQueue requestQueue;
            Cache cache;

            requestQueue = getVolleyRequestQueue(context);
            cache = requestQueue.getCache();
            CdnRequest<Resp> req = new CdnRequest<Resp>(type, url,
                    resp -> {
                        // A CDN call produces one value, so the stream completes right after
                        // emitting it.
                        subscriber.onNext(resp);
                        subscriber.onComplete();
                    }, error -> {
                        // ApplicationException causes are unwrapped so subscribers can match on
                        // them; a timeout or no connection is a NetworkTimeoutException, as in
                        // BaseProtocol; anything else stays a VolleyError.
                        if (error != null &&
                                error.getCause() != null &&
                                error.getCause() instanceof ApplicationException) {
                            subscriber.onError(error.getCause());
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            subscriber.onError(new NetworkTimeoutException("Network Timeout: " + error.getMessage(), error));
                        } else {
                            subscriber.onError(error);
                        }
                    }, options, cache);
            req.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000, 0, 1f)); // One minute and no retries.
            // Volley then answers from its cache or from the network, following the entry
            // lifetimes that CdnRequest sets.
            Request<Resp> createdRequest = requestQueue.add(req);
        });

    }

    /**
     * The URL and the unencoded JSON are logged as separate lines so the request body stays
     * readable.
     */
    private void logRequest(String method, String usedReq, String jsonReq) {
        Logger.local().INFO.log("CdnBaseProtocol", "-> " + method + " " + usedReq);
        Logger.local().INFO.log("CdnBaseProtocol", "-> " + jsonReq);
    }

    /**
     * The trailing '&' lets buildUrl append REQ directly. A null storeName makes URLEncoder.encode
     * throw NullPointerException, which buildUrl doesn't catch. With several analytic ids, the one
     * sent is whichever the HashSet iterator returns first.
     */
    private String getTrackingParamString(String storeName) throws UnsupportedEncodingException {
        String ret = "store=" + URLEncoder.encode(storeName, "UTF-8");
        ret += "&device=odpa";

        if (context != null) {
            HashSet<String> analyticIds = PridatroTrackingIdService.getAnalyticIds(context);
            if (analyticIds.size() > 0) {
                ret += "&atid=" + URLEncoder.encode(analyticIds.iterator().next(), "UTF-8");
            }
        }

        ret += "&";
        return ret;
    }

}
