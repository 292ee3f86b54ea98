/*
 * Defines a private sweb exchange whose request adds nothing beyond DefaultParameters and whose
 * response may carry a new partner URI; the two getters return the exact classes bound as type
 * parameters.
 */
package se.pridatro.market.v2.com.sweb.requests;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class PartnerUpdate extends SwebResource.PrivateSwebResource<PartnerUpdate.Req, PartnerUpdate.Resp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("PartnerUpdateReq")
    public static class Req extends DefaultParameters implements Message {
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("PartnerUpdateResp")
    public static class Resp implements Message {
        /**
         * Marked optional, so when the JSON omits it the field stays null.
         */
        @Optional
        public String newPartnerUri;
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
