/*
 * Describes a private download call. The request names an app by id, and the response gives a
 * redirect URI together with a response code.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class DownloadResource extends SwebResource.PrivateSwebResource<DownloadResource.Req, DownloadResource.Resp> {

    public Class<Req> getRequestType() { return Req.class; }
    public Class<Resp> getResponseType() { return Resp.class; }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("DownloadReq")
    public static class Req extends DefaultParameters implements Message {

        /**
         * Primitive int, so an id that was never set holds 0 rather than being absent.
         */
        @SerializedName("appId") @Required public int appId;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("DownloadResp")
    public static class Resp implements Message {

        @SerializedName("redirectUri") @Required public String redirectUri;
        /**
         * Also primitive, so a reply without responseCode reads as 0.
         */
        @SerializedName("responseCode") @Required public int responseCode;

    }

}
