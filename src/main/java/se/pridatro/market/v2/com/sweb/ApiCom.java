/*
 * Sends a request as an HTTP POST to the /api/com path, with the request JSON carried in the form
 * field REQ. The request is preprocessed with a session id and paired with the host, scheme and
 * store-name settings. The first such pair builds the URL and body, which then go to the inherited
 * POST execute.
 */
package se.pridatro.market.v2.com.sweb;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.Combined;

public class ApiCom<Request extends Message, Response extends Message> extends BaseProtocol<Request, Response>{

    public ApiCom(SwebResource<Request, Response> resource, SwebConfiguration configuration) {
        super(resource, configuration);
    }

    @Override
    public Observable<Response> performRequest(final Request message) {
        // firstOrError keeps the first pair from Combined.pairLatest, so later settings changes do
        // not send the request again.
        return Combined.pairLatest(preProcessRequest(message, true),
                new SettingSource(configuration.getContext(), SettingSource.Setting.NETWORK_APICOM, SettingSource.Setting.NETWORK_HTTPS, SettingSource.Setting.STORE_NAME).asObservable().compose(Result.asThrows()))
                .firstOrError().toObservable().map(data -> {
                    Map<SettingSource.Setting, String> parameters = data.b;
                    String jsonString = getJsonHandler().toJson(data.a, resource.getRequestType());
                    String url = getProtocolOfBoolean(parameters.get(SettingSource.Setting.NETWORK_HTTPS)) + "://" + parameters.get(SettingSource.Setting.NETWORK_APICOM) + "/api/com";
                    try {
                        url += "?" + getTrackingParamString(parameters.get(SettingSource.Setting.STORE_NAME), false);
                    } catch (UnsupportedEncodingException e) {
                        Logger.local().WARNING.log(e);
                    }
                    logRequest("POST", url, jsonString);

                    Map<String, String> postParams = new HashMap<>();
                    // The JSON goes in unencoded here; StringRequest form-encodes the params map
                    // into the POST body.
                    postParams.put("REQ",jsonString);

                    return new Combined.Pair<>(url, postParams);
                }).flatMap(urlAndParams -> {
                    return execute(com.android.volley.Request.Method.POST, urlAndParams.a, urlAndParams.b);
                });
    }
}
