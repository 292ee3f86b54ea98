/*
 * Declares a private resource that asks for a web page of a given OpenWebPageResourceType. It
 * receives the uri to open and whether to use an external view, plus an optional success callback
 * uri, failure callback uri, ttl and prefetch flag.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class OpenWebPageResource extends SwebResource.PrivateSwebResource<OpenWebPageResource.OpenWebPageReq, OpenWebPageResource.OpenWebPageResp> {
    @Override
    public Class<OpenWebPageReq> getRequestType() {
        return OpenWebPageReq.class;
    }

    @Override
    public Class<OpenWebPageResp> getResponseType() {
        return OpenWebPageResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("OpenWebPageResp")
    public static class OpenWebPageResp implements Message {
        /**
         * A primitive boolean, so unlike the boxed optional fields it is never null and stays
         * false when not filled in.
         */
        @Required
        public boolean externalView;

        @Required
        public String uri;

        @Optional
        public String successCallbackUri;

        @Optional
        public String failureCallbackUri;

        @Optional
        public Integer ttl;

        @Optional
        public Boolean shallPrefetchContent;
    }

    public enum OpenWebPageResourceType {
        /**
         * The SerializedName values go on the wire, not the constant names: SUBSCRIPTION_SIGNUP is
         * sent as "subscription-signup".
         */
        @SerializedName(value = "my-account")
        MY_ACCOUNT,

        @SerializedName(value = "subscription-signup")
        SUBSCRIPTION_SIGNUP;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("OpenWebPageReq")
    public static class OpenWebPageReq extends DefaultParameters implements Message {
        @Optional
        public OpenWebPageResourceType resource;

    }
}
