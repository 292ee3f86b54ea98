/*
 * Describes a private call that clears stored payment credentials. The request carries one
 * optional flag, and the response is empty.
 */
package se.pridatro.market.v2.com.sweb.requests;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class ClearPaymentCredentialsResource extends SwebResource.PrivateSwebResource<ClearPaymentCredentialsResource.ClearPaymentCredentialsReq, ClearPaymentCredentialsResource.ClearPaymentCredentialsResp> {
    
    public Class<ClearPaymentCredentialsReq> getRequestType() {
        return ClearPaymentCredentialsReq.class;
    }
    
    public Class<ClearPaymentCredentialsResp> getResponseType() {
        return ClearPaymentCredentialsResp.class;
    }
    
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ClearPaymentCredentialsResp")
    public static class ClearPaymentCredentialsResp implements Message {
        
    }
    
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ClearPaymentCredentialsReq")
    public static class ClearPaymentCredentialsReq extends DefaultParameters implements Message {
        /**
         * Primitive boolean, so when a caller never sets it the field holds false and is never
         * null; setting it to true asks to keep the payment password.
         */
        @Optional
        public boolean keepPaymentPassword;
        
    }
}
