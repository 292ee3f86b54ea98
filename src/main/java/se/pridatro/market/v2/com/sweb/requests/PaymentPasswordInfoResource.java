/*
 * Asks whether a payment password is set: the request adds no fields beyond DefaultParameters, and
 * the response holds one required flag.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class PaymentPasswordInfoResource extends SwebResource.PrivateSwebResource<PaymentPasswordInfoResource.PaymentPasswordInfoReq, PaymentPasswordInfoResource.PaymentPasswordInfoResp> {
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PaymentPasswordInfoReq")
    public static class PaymentPasswordInfoReq extends DefaultParameters implements Message {
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PaymentPasswordInfoResp")
    public static class PaymentPasswordInfoResp implements Message {
        /**
         * A primitive boolean, so it can never be null and stays false when the JSON omits it; the
         * SerializedName repeats the field name, so renaming the Java field does not change the
         * JSON key.
         */
        @SerializedName("paymentPasswordIsSet")
        @Required
        public boolean paymentPasswordIsSet;
    }

    @Override
    public Class<PaymentPasswordInfoReq> getRequestType() {
        return PaymentPasswordInfoReq.class;
    }

    @Override
    public Class<PaymentPasswordInfoResp> getResponseType() {
        return PaymentPasswordInfoResp.class;
    }
}
