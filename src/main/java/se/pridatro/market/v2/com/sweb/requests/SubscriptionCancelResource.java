/*
 * Cancels one subscription through a private SwebResource and reads back how the cancellation
 * went. The request identifies the subscription by id and PaymentInfoResource.SubscriptionType.
 * The reply holds a CancelOrderResult and an optional redirectUrl. None of these fields has a
 * SerializedName, so their JSON keys follow the Java field names under Gson's naming policy, and
 * renaming a field changes the wire format.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;
import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;

public class SubscriptionCancelResource extends SwebResource.PrivateSwebResource<SubscriptionCancelResource.SubscriptionCancelReq, SubscriptionCancelResource.SubscriptionCancelResp> {

    @Override
    public Class<SubscriptionCancelReq> getRequestType() {
        return SubscriptionCancelReq.class;
    }

    @Override
    public Class<SubscriptionCancelResp> getResponseType() {
        return SubscriptionCancelResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SubscriptionCancelReq")
    public static class SubscriptionCancelReq extends DefaultParameters implements Message {

        @Required
        public String subscriptionId;

        @Required
        public PaymentInfoResource.SubscriptionType subscriptionType;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SubscriptionCancelResp")
    public static class SubscriptionCancelResp extends AbstractModel implements Message {

        @Required
        public CancelOrderResult result;

        @Optional
        public String redirectUrl;
    }

    @TypedClassAdapterFactory.SerializedClassName("CancelOrderResult")
    public enum CancelOrderResult {
        @SerializedName("0") OK,
        @SerializedName("1") NothingToCancel,
        @SerializedName("2") CancelNotSupported,
        @SerializedName("3") CancelFailed,
        @SerializedName("4") RequireManualCancel
    }
}
