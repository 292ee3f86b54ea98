/*
 * Sends an app id and a device id, both required, and receives a single PushResult.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class PushAppResource extends SwebResource.PrivateSwebResource<PushAppResource.PushAppReq, PushAppResource.PushAppResp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PushAppReq")
    public static class PushAppReq extends DefaultParameters implements Message {

        /**
         * Boxed Integers, so an unset id is null rather than 0.
         */
        @Required
        public Integer appId;
        @Required
        public Integer deviceId;

    }

    //response data
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PushAppResp")
    public static class PushAppResp implements Message {

        @Required
        public PushResult result;

    }

    /**
     * OK is declared first but mapped to "1", with FAILURE mapped to "0", so ordinal and wire
     * value differ; Gson matches on the SerializedName strings, so a response of "0" yields
     * FAILURE.
     */
    public enum PushResult {
        @SerializedName("1") OK,
        @SerializedName("0") FAILURE
    }

    @Override
    public Class<? extends PushAppReq> getRequestType() {
        return PushAppReq.class;
    }

    @Override
    public Class<? extends PushAppResp> getResponseType() {
        return PushAppResp.class;
    }

}
