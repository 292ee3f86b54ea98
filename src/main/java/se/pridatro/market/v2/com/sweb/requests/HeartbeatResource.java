/*
 * Describes a private heartbeat call that sends the OS version, a device type and name, and a list
 * of package names with app versions; the response has no fields.
 */
package se.pridatro.market.v2.com.sweb.requests;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class HeartbeatResource extends SwebResource.PrivateSwebResource<HeartbeatResource.HeartbeatReq, HeartbeatResource.HeartbeatResp> {

    public Class<HeartbeatReq> getRequestType() { return HeartbeatReq.class; }
    public Class<HeartbeatResp> getResponseType() { return HeartbeatResp.class; }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("HeartbeatReq")
    public static class HeartbeatReq extends DefaultParameters implements Message {

        // Device information
        @Required public String osVersion;
        /**
         * Defaults to 0, so a heartbeat that never sets the type still carries a value.
         */
        @Required public int deviceType = 0;
        @Required public String deviceName;

        // Package information
        @Required public List<HeartbeatPackageName> packages;

    }

    /**
     * One entry per package; its fields have no SerializedName or Required marker, so Gson writes
     * them under their Java names.
     */
    public static class HeartbeatPackageName {

        public String packageName;
        public String appVersion;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("HeartbeatResp")
    public static class HeartbeatResp implements Message {

    }

}
