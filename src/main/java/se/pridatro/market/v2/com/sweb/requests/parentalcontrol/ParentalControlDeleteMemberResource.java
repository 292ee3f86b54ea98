/*
 * Defines the private sweb call named ParentalControlDeleteMember, whose request sends only a
 * memberId. Req and Resp are tagged "ParentalControlDeleteMemberReq" and
 * "ParentalControlDeleteMemberResp", and the response holds one result value.
 */
package se.pridatro.market.v2.com.sweb.requests.parentalcontrol;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class ParentalControlDeleteMemberResource
        extends SwebResource.PrivateSwebResource<ParentalControlDeleteMemberResource.Req, ParentalControlDeleteMemberResource.Resp> {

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
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlDeleteMemberReq")
    public static class Req extends DefaultParameters implements Message {
        @SerializedName("memberId")
        public @Required String memberId;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlDeleteMemberResp")
    public static class Resp implements Message {
        /**
         * Gson reads and writes this field under the capitalized key
         * "ParentalControlDeleteMemberResult", not under the field name.
         */
        @SerializedName("ParentalControlDeleteMemberResult")
        public @Required ParentalControlDeleteMemberResult parentalControlDeleteMemberResult;
    }

    private enum ParentalControlDeleteMemberResult {}
}
