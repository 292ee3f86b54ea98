/*
 * Describes a Braintree purchase call on the private resource type. The request sends a
 * transaction id and a nonce, both optional, and the response type has no fields to read.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class BraintreePurchaseResource extends SwebResource.PrivateSwebResource<BraintreePurchaseResource.BraintreePurchaseReq, BraintreePurchaseResource.BraintreePurchaseResp> {

    public Class<BraintreePurchaseReq> getRequestType() {
        return BraintreePurchaseReq.class;
    }

    public Class<BraintreePurchaseResp> getResponseType() {
        return BraintreePurchaseResp.class;
    }

    /**
     * Empty body type, so callers get nothing back from it beyond the call's outcome.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("BraintreePurchaseResp")
    public static class BraintreePurchaseResp implements Message {

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("BraintreePurchaseReq")
    public static class BraintreePurchaseReq extends DefaultParameters implements Message {
        /**
         * The SerializedName values match the Java field names, so renaming a field in Java leaves
         * the wire name unchanged.
         */
        @SerializedName("transactionId")
        @Optional
        public String transactionId;

        @SerializedName("nonce")
        @Optional
        public String nonce;
    }

}
