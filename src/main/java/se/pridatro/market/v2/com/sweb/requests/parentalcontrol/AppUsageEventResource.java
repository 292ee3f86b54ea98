/*
 * Defines a private sweb call that uploads app usage events. Req wraps a list of AppUsageEvent
 * records under the name "AppUsageEventReq"; Resp has no fields, so the reply carries nothing
 * beyond its wrapper "AppUsageEventResp". The two getters override the base class's type getters
 * with the Req and Resp classes, matching its generic arguments.
 */
package se.pridatro.market.v2.com.sweb.requests.parentalcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class AppUsageEventResource
        extends SwebResource.PrivateSwebResource<AppUsageEventResource.Req, AppUsageEventResource.Resp> {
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
     * Any fields DefaultParameters declares are serialized together with events, since Gson
     * includes inherited fields.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("AppUsageEventReq")
    public static class Req extends DefaultParameters implements Message {
        @SerializedName("events")
        public @Required ArrayList<AppUsageEvent> events;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("AppUsageEventResp")
    public static class Resp implements Message {
    }

    /**
     * One usage record: startTime is a plain string whose format is not checked here; appId,
     * packageName and memberId are optional.
     */
    public static class AppUsageEvent implements Message {
        @SerializedName("type")
        public @Required AppUsageEventType type;
        @SerializedName("startTime")
        public @Required String startTime;
        /**
         * Primitive int, so an absent duration reads as 0.
         */
        @SerializedName("duration")
        public @Required int duration;

        @SerializedName("appId")
        public @Optional Integer appId;
        @SerializedName("packageName")
        public @Optional String packageName;
        @SerializedName("memberId")
        public @Optional String memberId;
    }

    /**
     * Serialized as the words "start" and "continue", not as numeric codes like the list enums.
     */
    public enum AppUsageEventType {
        @SerializedName("start") START,
        @SerializedName("continue") CONTINUE,
    }
}
