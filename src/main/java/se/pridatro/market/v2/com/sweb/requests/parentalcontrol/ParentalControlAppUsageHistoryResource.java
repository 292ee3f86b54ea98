/*
 * Defines a private sweb call that asks for one member's app usage history. Req sends a memberId;
 * Resp returns a list of per-app usage entries, each an appId with a duration.
 */
package se.pridatro.market.v2.com.sweb.requests.parentalcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class ParentalControlAppUsageHistoryResource
        extends SwebResource.PrivateSwebResource<ParentalControlAppUsageHistoryResource.Req, ParentalControlAppUsageHistoryResource.Resp> {

    /**
     * Returns Req.class so the runtime type agrees with the first generic argument of
     * PrivateSwebResource.
     */
    @Override
    public Class<Req> getRequestType() {
        return Req.class;
    }

    @Override
    public Class<Resp> getResponseType() {
        return Resp.class;
    }

    /**
     * Inherited DefaultParameters fields are serialized alongside memberId.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlAppUsageHistoryReq")
    public static class Req extends DefaultParameters implements Message {
        @SerializedName("memberId")
        public @Required String memberId;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlAppUsageHistoryResp")
    public static class Resp implements Message {
        @SerializedName("usages")
        public @Required List<ParentalControlAppUsage> usages;
    }

    /**
     * Both fields are primitive ints, so a missing value reads as 0 and Gson always writes them;
     * unlike AppUsageEvent, this class does not implement Message.
     */
    public static class ParentalControlAppUsage {
        @SerializedName("appId")
        public @Optional int appId;
        @SerializedName("duration")
        public @Optional int duration;
    }
}
