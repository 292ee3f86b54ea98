/*
 * Asks a private SwebResource for the subscription state of clubs and reads back a list of status
 * records. The request may name clubs in an optional list. Each SubscriptionClubStatus in the
 * reply combines credits, a display string, a SubscriptionClubStatusResult code and cache timing
 * values. No field here has a SerializedName, so the Java field names act as JSON keys under
 * Gson's naming policy, and renaming a field changes what is read or sent.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;
import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;

public class SubscriptionClubStatusResource extends SwebResource.PrivateSwebResource<SubscriptionClubStatusResource.SubscriptionClubStatusReq, SubscriptionClubStatusResource.SubscriptionClubStatusResp> {

    @Override
    public Class<SubscriptionClubStatusReq> getRequestType() {
        return SubscriptionClubStatusReq.class;
    }

    @Override
    public Class<SubscriptionClubStatusResp> getResponseType() {
        return SubscriptionClubStatusResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SubscriptionClubStatusReq")
    public static class SubscriptionClubStatusReq extends DefaultParameters implements Message {

        @Optional
        public List<String> clubs;
    }

    @TypedClassAdapterFactory.SerializedClassName("SubscriptionClubStatusResult")
    public enum SubscriptionClubStatusResult {
        /**
         * Codes map by SerializedName; for example, "2" reads as SUBSCRIPTION_ENDED.
         */
        @SerializedName("0") NOT_YET_SUBSCRIBED,
        @SerializedName("1") SUBSCRIBED,
        @SerializedName("2") SUBSCRIPTION_ENDED
    }

    public static class SubscriptionClubStatus extends AbstractModel implements Message {

        /**
         * The credit, cache and time fields and creditsInfinite are primitives, so they cannot be
         * null. The Strings, the status enum and the boxed subscriptionCancelled can be null.
         */
        @Required
        public int creditsRemaining;
        @Required
        public boolean creditsInfinite;
        @Required
        public String club;
        @Required
        public String statusDisplayString;
        @Required
        public Boolean subscriptionCancelled;
        @Required
        public SubscriptionClubStatusResult status;
        @Required
        public long cacheTimeoutTime;
        @Required
        public long serverTime;
        @Required
        public int cacheUses;
        /**
         * Marked Optional but declared as a primitive int, so an absent value cannot be told apart
         * from 0 profiles.
         */
        @Optional
        public int numberOfProfiles;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SubscriptionClubStatusResp")
    public static class SubscriptionClubStatusResp extends AbstractModel implements Message {

        @Required
        public List<SubscriptionClubStatus> subscriptions;
    }
}
