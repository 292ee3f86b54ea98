/*
 * Declares six resource types, each a PrivateSwebResource that names its request and response
 * classes through getRequestType and getResponseType, so the shared SwebResource code can write
 * the request and parse the reply. Every request and response class carries its own
 * SerializedAsWrapped label, such as IabGetPurchasesReq, as its wrapper key. Five of the six
 * requests extend IabRequest and so carry apiVersion and packageName by default.
 * CancelOrderSku.Req extends DefaultParameters directly and carries neither. Most status-bearing
 * responses share the ResponseCode enum, and the list replies reuse the SkuInfo and PurchaseInfo
 * element types.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class IabResource {
    // We always use version 3
    private static final int API_VERSION = 3;

    /**
     * Only a response code comes back; the request adds a required transactionId to the IabRequest
     * fields.
     */
    public static class ConsumePurchase extends SwebResource.PrivateSwebResource<ConsumePurchase.Req, ConsumePurchase.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabConsumePurchaseResp")
        public static class Resp implements Message {
            @Required
            public ResponseCode responseCode;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabConsumePurchaseReq")
        public static class Req extends IabRequest implements Message {
            @Required
            public String transactionId;
        }
    }

    /**
     * Both message classes are empty, so the reply only signals that the call completed, and the
     * request carries only what DefaultParameters holds, without apiVersion or packageName.
     */
    public static class CancelOrderSku extends SwebResource.PrivateSwebResource<CancelOrderSku.Req, CancelOrderSku.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabCancelOrderSkuResp")
        public static class Resp implements Message {
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabCancelOrderSkuReq")
        public static class Req extends DefaultParameters implements Message {

        }
    }

    public static class GetPurchases extends SwebResource.PrivateSwebResource<GetPurchases.Req, GetPurchases.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabGetPurchasesResp")
        public static class Resp implements Message {
            /**
             * responseCode and purchases are marked required, while inappContinuationToken may be
             * missing; each PurchaseInfo keeps data, sign and productId as the strings received.
             */
            @Required
            public ResponseCode responseCode;
            @Required
            public List<PurchaseInfo> purchases;
            @Optional
            public String inappContinuationToken;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabGetPurchasesReq")
        public static class Req extends IabRequest implements Message {
            /**
             * type is required here, while continuationToken and transactionId may be left unset.
             */
            @Required
            public String type;
            @Optional
            public String continuationToken;
            @Optional
            public String transactionId;
        }
    }

    public static class IsBillingSupported extends SwebResource.PrivateSwebResource<IsBillingSupported.Req, IsBillingSupported.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabIsBillingSupportedResp")
        public static class Resp implements Message {
            @Required
            public ResponseCode responseCode;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabIsBillingSupportedReq")
        public static class Req extends IabRequest implements Message {
            /**
             * Unlike the other IabRequest subclasses that carry a type, this one marks it
             * optional.
             */
            @Optional
            public String type;
        }
    }

    public static class SkuDetail extends SwebResource.PrivateSwebResource<SkuDetail.Req, SkuDetail.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        /**
         * This response has no responseCode. Its price is an Integer, whereas SkuInfo.price in the
         * SkuList reply is a String, so code that moves prices between the two must convert them.
         */
        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabSkuDetailResp")
        public static class Resp implements Message {
            @Required
            public Integer price;
            @Required
            public String skuName;
            @Required
            public String skuDescription;
            @Required
            public String company;
            @Required
            public String supportEmail;
            @Required
            public String supportUri;
            @Required
            public String iconUri;
            @Required
            public String title;
            @Required
            public String type;
            @Required
            public String productId;
            @Required
            public String currency;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabSkuDetailReq")
        public static class Req extends IabRequest implements Message {
            @Required
            public String type;
            @Required
            public String productId;
        }
    }

    public static class SkuList extends SwebResource.PrivateSwebResource<SkuList.Req, SkuList.Resp> {
        @Override
        public Class<Req> getRequestType() {
            return Req.class;
        }

        @Override
        public Class<Resp> getResponseType() {
            return Resp.class;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabSkuListResp")
        public static class Resp implements Message {
            @Required
            public ResponseCode responseCode;
            @Required
            public List<SkuInfo> iabSkuInfo;
        }

        @AdvancedTypeAdapterFactory.SerializedAsWrapped("IabSkuListReq")
        public static class Req extends IabRequest implements Message {
            @Required
            public String type;
            /**
             * productId is an optional list here, unlike the single required productId of
             * SkuDetail.Req.
             */
            @Optional
            public List<String> productId;
        }
    }

    /**
     * Private, so only the nested request classes extend it. The field initializer sets apiVersion
     * to API_VERSION on every construction, so callers only need to fill packageName.
     */
    private static class IabRequest extends DefaultParameters implements Message {
        @Required
        public Integer apiVersion = API_VERSION;
        @Required
        public String packageName;
    }

    public static class SkuInfo {
        @Required
        public String price;
        @Required
        public String type;
        @Required
        public String description;
        @Required
        public String productId;
        @Required
        public String title;
    }

    public static class PurchaseInfo {
        @Required
        public String data;
        @Required
        public String sign;
        @Required
        public String productId;
    }

    /**
     * Each constant's SerializedName label matches its numeric value, so the wire label "7" parses
     * to RESULT_ITEM_ALREADY_OWNED, whose value is 7. When adding a constant, keep the label and
     * the value in step.
     */
    public static enum ResponseCode {
        @SerializedName("0") RESULT_OK(0),

        @SerializedName("1") RESULT_USER_CANCELED(1),

        @SerializedName("3") RESULT_BILLING_UNAVAILABLE(3),

        @SerializedName("4") RESULT_ITEM_UNAVAILABLE(4),

        @SerializedName("5") RESULT_DEVELOPER_ERROR(5),

        @SerializedName("6") RESULT_ERROR(6),

        @SerializedName("7") RESULT_ITEM_ALREADY_OWNED(7),

        @SerializedName("8") RESULT_ITEM_NOT_OWNED(8);

        public final int value;

        ResponseCode(int value) {
            this.value = value;
        }
    }
}
