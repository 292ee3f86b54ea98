/*
 * Sends a Volley GET, parses the JSON body into the Type given by the caller, and stores the
 * result in Volley's cache with its own lifetimes in place of the server's. When RequestOptions
 * carries FORCE_FETCH, the constructor drops the cached entry so the network is used, and
 * deliverError puts that entry back if the fetch fails. A body that can't be parsed is read again
 * as raw JSON, so a server ErrorResp becomes a typed ApplicationException wrapped in a
 * VolleyError. Other failures become a NetworkException. Successful results go to the listener
 * given at construction.
 */
package se.pridatro.market.v2.com.sweb.simplecdn;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.BaseProtocol;
import se.pridatro.market.v2.com.sweb.ErrorCode;
import se.pridatro.market.v2.com.sweb.RequestOptions;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.exceptions.AuthorizationFailureException;
import se.pridatro.market.v2.com.sweb.exceptions.FailSafeUpdateException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkException;
import se.pridatro.market.v2.com.sweb.exceptions.UpdateException;
import se.pridatro.market.v2.com.sweb.exceptions.UserNotSubscribedException;
import se.pridatro.market.v2.util.gson.GsonJson;

public class CdnRequest<Resp> extends Request<Resp> {

    private final Response.Listener<Resp> listener;
    private final RequestOptions requestOptions;
    private final Cache cache;
    private final Type type;
    /**
     * Set only under FORCE_FETCH to the entry taken out of the cache. It is null when there was no
     * such entry, and also when the option is absent.
     */
    private Cache.Entry oldCacheEntry;

    /**
     * cache must be non-null when FORCE_FETCH is set, since it is read and cleared right here; the
     * method is always GET.
     */
    public CdnRequest(final Type type,
                      String url,
                      final Response.Listener<Resp> listener,
                      final Response.ErrorListener errorListener,
                      final RequestOptions requestOptions,
                      final Cache cache) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.type = type;
        this.requestOptions = requestOptions;

        this.cache = cache;
        if (requestOptions.hasOption(RequestOptions.Option.FORCE_FETCH)) {
            // Remove the cached entry so the response is fetched again; it is restored if the request fails
            oldCacheEntry = cache.get(getCacheKey());
            cache.remove(getCacheKey());
            // Clearing the request's own entry as well keeps the removed copy from staying
            // attached to this request.
            setCacheEntry(null);
        }

    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first and the old entry is restored afterwards, so the listener
        // still sees the cache without it.
        super.deliverError(error);
        if (oldCacheEntry != null && cache != null) {
            cache.put(getCacheKey(), oldCacheEntry);
            setCacheEntry(oldCacheEntry);
        }
    }

    @Override
    protected Response<Resp> parseNetworkResponse(NetworkResponse response) {
        try {
            String respAsString = new String(response.data);
            Logger.local().INFO.log("CdnBaseProtocol", "<- " + respAsString);
            Resp object =
                    GsonJson.wrappedJsonObjectAdapter.fromJson(respAsString, type);
            // parseCacheHeaders returns null when Cache-Control has no-cache or no-store; a fresh
            // entry is made so such responses are still cached.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
            }

            final long cacheHitButRefreshed = TimeUnit.MILLISECONDS.convert(30L, TimeUnit.MINUTES); // in 30 minutes cache will be hit, but also refreshed on background
            final long cacheExpired = TimeUnit.MILLISECONDS.convert(365L, TimeUnit.DAYS); // over a year cache will effectively expire And be cleaned up
            long now = System.currentTimeMillis();
            cacheEntry.data = response.data;
            // Example: with now = 1,000,000 ms, softTtl becomes 2,800,000 and ttl becomes
            // 31,537,000,000. Any max-age from the server is overwritten by these two values.
            cacheEntry.softTtl = now + cacheHitButRefreshed;
            cacheEntry.ttl = now + cacheExpired;
            String headerValue;

            // Server dates are copied into the entry when present; parseDateAsEpoch yields 0 for a
            // date it can't parse.
            headerValue = response.headers.get("Date");
            if (headerValue != null) {
                cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }

            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {
                cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }

            cacheEntry.responseHeaders = response.headers;

            return Response.success(object, cacheEntry);
        } catch (Exception ex) {
            Logger.local().ERROR.log(ex);
            try {
                JsonElement json = new JsonParser().parse(new String(response.data));
                ApplicationException return_ex = identifyApplicationError(json, ex);
                Logger.local().ERROR.log(return_ex.getMessage(), return_ex);
                return Response.error(new VolleyError(return_ex));
            } catch (JsonSyntaxException jsonex) {
                String error_msg = "Result was invalid JSON, got: " + response;
                NetworkException netex = new NetworkException(error_msg, jsonex);
                Logger.local().ERROR.log(netex.getMessage(), netex);
                return Response.error(new VolleyError(netex));
            } catch (Exception exx) {
                String error_msg = "Unknown Network Exception, got: " + exx.getMessage();
                NetworkException netex = new NetworkException(error_msg, exx);
                Logger.local().ERROR.log(netex.getMessage(), netex);
                return Response.error(new VolleyError(netex));
            }
        }
    }

    /**
     * Maps a parsed error body to an exception type. Example: an object whose ErrorResp has code
     * USER_NOT_SUBSCRIBED yields UserNotSubscribedException. A JSON array, or an object without
     * ErrorResp, yields a plain ApplicationException carrying the original parse failure as cause.
     */
    protected ApplicationException identifyApplicationError(JsonElement json,
                                                            Throwable cause) {
        if (json.isJsonObject()) {
            if (json.getAsJsonObject().has("ErrorResp")) {
                BaseProtocol.ErrorResp errResp = new Gson().fromJson(json.getAsJsonObject().get("ErrorResp"), BaseProtocol.ErrorResp.class);
                ApplicationException returnEx;
                // The two update exceptions get only the message, while the other branches also
                // keep the numeric code.
                if (errResp.webErrorCode == ErrorCode.FAIL_SAFE_APP_UPDATE) {
                    returnEx = new FailSafeUpdateException(errResp.webErrorMsg);
                } else if (errResp.webErrorCode == ErrorCode.PV_FORCED_APP_UPDATE) {
                    returnEx = new UpdateException(errResp.webErrorMsg, true);
                } else if (errResp.webErrorCode == ErrorCode.SESSION_ID_MISSING ||
                        errResp.webErrorCode == ErrorCode.AUTHORIZATION_FAILURE) {
                    returnEx = new AuthorizationFailureException(errResp.webErrorCode,
                            errResp.webErrorMsg);
                } else if (errResp.webErrorCode == ErrorCode.USER_NOT_SUBSCRIBED) {
                    returnEx = new UserNotSubscribedException(
                            errResp.webErrorCode, errResp.webErrorMsg);
                } else {
                    returnEx = new ApplicationException(errResp.webErrorCode,
                            errResp.webErrorMsg);
                }
                return returnEx;
            } else {
                return new ApplicationException("Json result was of unknown type, got: " + json.toString(), cause);
            }
        } else {
            return new ApplicationException("Json result was not Object, got: " + json.toString(), cause);
        }
    }

    /**
     * Only successes pass through here; errors reach the error listener via deliverError.
     */
    @Override
    protected void deliverResponse(Resp response) {
        listener.onResponse(response);
    }

}
