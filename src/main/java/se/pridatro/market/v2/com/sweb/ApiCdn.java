/*
 * Sends a request as an HTTP GET to the /api/cdn path, with the whole request serialized to JSON
 * and URL-encoded into a REQ query parameter. The request first goes through preProcessRequest
 * without a session id. Host, scheme and store name come from settings, and the inherited execute
 * sends the call and parses the reply. A cache timeout above zero makes these GET requests
 * cacheable.
 */
package se.pridatro.market.v2.com.sweb;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkException;
import se.pridatro.market.v2.model.sources.SettingSource;

public class ApiCdn<Request extends Message, Response extends Message> extends BaseProtocol<Request, Response> {

    /**
     * BaseProtocol.execute turns caching on for any timeout above zero.
     */
    public static final int CACHE_TIMEOUT = 3600;

    public ApiCdn(SwebResource<Request, Response> resource, SwebConfiguration configuration) {
        super(resource, configuration);
    }

    @Override
    protected int getCacheTimeout(){
        return CACHE_TIMEOUT;
    }

    @Override
    public Observable<Response> performRequest(final Request message) {
        // The preprocessed request becomes a URL, the URL becomes the network call, and
        // firstOrError keeps the first response, failing if none arrives.
        return preProcessRequest(message, false).flatMap(processed -> {
            try {
                String jsonString = getJsonHandler().toJson(processed, resource.getRequestType());
                Map<SettingSource.Setting, String> parameters = new SettingSource(configuration.getContext()).getBlockingValues(Arrays.asList(SettingSource.Setting.NETWORK_HTTPS, SettingSource.Setting.NETWORK_APICDN, SettingSource.Setting.STORE_NAME));
                String url = getProtocolOfBoolean(parameters.get(SettingSource.Setting.NETWORK_HTTPS)) + "://" + parameters.get(SettingSource.Setting.NETWORK_APICDN) + "/api/cdn?" + getTrackingParamString(parameters.get(SettingSource.Setting.STORE_NAME), true) + "REQ=" + URLEncoder.encode(jsonString, "UTF-8");
                logRequest("GET ", url, jsonString);

                return Observable.just(url);
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is delivered downstream as a NetworkException error instead
                // of being thrown.
                return Observable.error(new NetworkException("Problem with unsupported URLEncoder: " + e.getMessage(), e));
            }
        }).flatMap(url -> execute(com.android.volley.Request.Method.GET, url))
        .firstOrError().toObservable();
    }
}
