/*
 * Defines a batch of client events for a private SwebResource, plus the classes used to write the
 * batch and read the reply. Callers create a Req and append events with add. The list is written
 * under key "events". WpkStart is the one Event implementation shown. Resp has no fields, so a
 * reply fills nothing on it.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class SendEventResource extends SwebResource.PrivateSwebResource<SendEventResource.Req, SendEventResource.Resp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SendEventReq")
    public static class Req extends DefaultParameters implements Message {

        /**
         * Appends to the list the field already holds and returns this so calls can chain. For
         * example, new Req().add(a).add(b) holds two events. Duplicates and null are stored as
         * given.
         */
        public Req add(Event e) {
            this.events.add(e);
            return this;
        }

        @SerializedName("events")
        @Required
        public List<Event> events = new ArrayList<>();
    }

    /**
     * Marker interface with no methods; it only limits what add accepts.
     */
    public interface Event {
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("wpkStart")
    public static class WpkStart implements Event {

        @SerializedName("club")
        @Required
        public String club;

        @SerializedName("timestamp")
        @Required
        public String timestamp;

        @SerializedName("packageName")
        @Required
        public String packageName;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SendEventResp")
    public static class Resp implements Message {

    }

    @Override
    public Class<Req> getRequestType() {
        return Req.class;
    }

    @Override
    public Class<Resp> getResponseType() {
        return Resp.class;
    }

}
