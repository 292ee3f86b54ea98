/*
 * Defines the prepare-purchase exchange, which takes a ProductType and a ProductInfo like a
 * payment-info request, both required here, and answers with one OrderResult plus an array of
 * PreparePurchaseInfo. Each array entry pairs a payment option's price data with a transactionId
 * and an OrderResource.PaymentAction, the same values an order response carries.
 */
package se.pridatro.market.v2.com.sweb.requests;

import java.util.Arrays;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

/**
 * Combined call to paymentinfo and order resource, where the order has already been prepared
 */
public class PreparePurchaseResource extends SwebResource.PrivateSwebResource<PreparePurchaseResource.PreparePurchaseReq, PreparePurchaseResource.PreparePurchaseResp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PreparePurchaseReq")
    public static class PreparePurchaseReq extends DefaultParameters implements Message {

        @Required
        public PaymentInfoResource.ProductType productType;

        @Required
        public PaymentInfoResource.ProductInfo productInfo;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PreparePurchaseResp")
    public static class PreparePurchaseResp extends AbstractModel implements Message {

        /**
         * An array rather than a List; toString prints it with Arrays.toString, which gives "null"
         * for a null array and, since PreparePurchaseInfo declares no toString, default object
         * strings for the entries.
         */
        @Required
        public PreparePurchaseInfo[] preparePurchaseInfo;

        /**
         * Reuses OrderResource's result enum, so wire values such as "5" for AlreadyPurchased mean
         * the same here.
         */
        @Required
        public OrderResource.OrderResult orderResult;

        @Override
        public String toString() {
            return "PreparePurchaseResp{" +
                    "preparePurchaseInfo=" + Arrays.toString(preparePurchaseInfo) +
                    ", orderResult=" + orderResult +
                    '}';
        }

        public static class PreparePurchaseInfo {
            @Required
            public PaymentInfoResource.PaymentMethod paymentMethod;

            @Required
            public String displayName;

            @Required
            public String currency;

            /**
             * Primitive int here, unlike the boxed Integer price in PaymentInfo, so a missing
             * value reads as 0.
             */
            @Required
            public int price;

            @Required
            public String priceDisplayString;

            @Required
            public String transactionId;

            @Required
            public OrderResource.PaymentAction paymentAction;

            public PreparePurchaseInfo() {
            }
        }
    }

    @Override
    public Class<? extends PreparePurchaseReq> getRequestType() {
        return PreparePurchaseReq.class;
    }

    @Override
    public Class<? extends PreparePurchaseResp> getResponseType() {
        return PreparePurchaseResp.class;
    }
}
