/*
 * Defines a private sweb exchange whose request carries an optional push id beside
 * DefaultParameters and whose response declares no fields.
 */
package se.pridatro.market.v2.com.sweb.requests;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class PongDeviceResource extends SwebResource.PrivateSwebResource<PongDeviceResource.PongDeviceReq, PongDeviceResource.PongDeviceResp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PongDeviceReq")
    public static class PongDeviceReq extends DefaultParameters implements Message {

        /**
         * Boxed Long so the request can leave it null when there is no push id to send.
         */
        @Optional
        public Long pushId;

        /**
         * Fills pushId; passing null gives the same request as the no-argument constructor.
         */
        public PongDeviceReq(Long pushId) {
            this.pushId = pushId;
        }

        public PongDeviceReq() {
        }
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PongDeviceResp")
    public static class PongDeviceResp implements Message {
    }


    @Override
    public Class<PongDeviceReq> getRequestType() {
        return PongDeviceReq.class;
    }

    @Override
    public Class<PongDeviceResp> getResponseType() {
        return PongDeviceResp.class;
    }


}
