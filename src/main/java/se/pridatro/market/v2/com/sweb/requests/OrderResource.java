package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

/**
 * Order call: sends the chosen payment method and product, and gets back a result, a transaction
 * id and, optionally, an action the client must take to finish the payment.
 */
public class OrderResource extends SwebResource.PrivateSwebResource<OrderResource.OrderReq, OrderResource.OrderResp> {

    /**
     * The SerializedName strings are the wire codes. Constant names can change, but the strings
     * must stay as they are.
     */
    public enum WebClient {
        @SerializedName("0") WebView,
        @SerializedName("1") Browser
    }

    /**
     * Wire codes 0 to 10. The code tells the client which step to take next, and the parameter
     * fields in PaymentAction go with it.
     */
    public enum PaymentActionCode {
        @SerializedName("0") NO_ACTION,
        @SerializedName("1") PSMS,
        @SerializedName("2") FORTUMO_INAPP,
        @SerializedName("3") URI_OR_PSMS,
        @SerializedName("4") SHOW_WEBPAGE,
        @SerializedName("5") URI,
        @SerializedName("6") BRAINTREE,
        @SerializedName("7") MSISDN,
        @SerializedName("8") USERNAME_AND_PASSWORD,
        @SerializedName("9") JIO_MONEY,
        @SerializedName("10") USER_CONFIRMATION
    }

    /**
     * The wrapper name is part of the wire format and stays "OrderReq" even if the class is
     * renamed.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "OrderReq")
    public static class OrderReq extends DefaultParameters implements Message {
        /**
         * PaymentMethod used in this order
         *
         */
        @Required
        public PaymentInfoResource.PaymentMethod paymentMethod;              //Src: See PaymentMethod

        @Required
        public PaymentInfoResource.ProductType productType;                   //Src: See ProductType
        @Optional
        public PaymentInfoResource.ProductInfo productInfo;

        @Optional
        public String password;

        /**
         * JSON string for custom payment solutions
         */
        @SerializedName("paymentPayload")
        @Optional
        public String paymentPayload;

    }

    //response data
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "OrderResp")
    public static class OrderResp implements Message {

        @Required
        public OrderResult orderResult;           //Src: See OrderResult

        /**
         * This is the id that OrderStatusReq.transactionId takes when polling the payment.
         */
        @Required
        public String transactionId;

        /**
         * Optional, so it may be null. Check it before reading paymentActionCode.
         */
        @Optional
        public PaymentAction paymentAction;

        /**
         * Starts as false rather than null.
         */
        @Optional
        public Boolean promptToSetPassword = false;

    }

    /**
     * Codes are not contiguous (there is no "4"), so they cannot be derived from ordinal().
     */
    public enum OrderResult {
        @SerializedName("0") OK,                                                       // Ok - The payment transaction is Reserved, pending or paid
        @SerializedName("1") PurchaseNotSupportedOnDevice,                             // PurchaseNotSupportedOnDevice - The chosen payment method is not supported on this device
        @SerializedName("2") PurchaseNotPossibleOnGuestNetworkOperator,                // PurchaseNotPossibleOnGuestNetworkOperator - The chosen payment method is not supported on guest network operators (roaming)
        @SerializedName("3") PurchaseNotAllowedOnProvider,                             // PurchaseNotAllowedOnProvider - The chosen payment method cannot be used for purchases on your telephony provider
        @SerializedName("5") AlreadyPurchased,                                         // AlreadyPurchased - The item is already purchased by this user
        @SerializedName("6") PurchasePending,                                          // PurchasePending - A previous purchase of this item is currently pending
        @SerializedName("7") IncorrectPassword,                                        // IncorrectPassword - The password entered is incorrect.
    }

    /**
     * Only paymentActionCode is required. All other fields are optional parameters for that code
     * and may be null.
     */
    public static class PaymentAction {
        /**
         * Action that DRM need client to take to step in the order process
         *
         */
        @Required
        public PaymentActionCode paymentActionCode;

        //Params for code:

        /**
         * PaymentMethod: Timwe
         */
        @Optional
        public String serviceId;

        /**
         * PaymentMethod: inapp_fortumo
         *
         */
        @Optional
        public String inAppSecret;

        /**
         * PaymentMethod: Fortumo
         */
        @Optional
        public String psmsShortCode;

        /**
         * PaymentMethod: Fortumo
         *
         */
        @Optional
        public String psmsMessage;

        /**
         * String with a URI as returned by Android.net.Uri toString()
         */
        @Optional
        public String uri;

        /**
         * PaymentMethod: Upstream
         * String with a URI as returned by Android.net.Uri toString()
         * URI when handled as a link. I.e when handling the payment in a webview and that site
         * later opens a link such as payments://successcallback we should start the intent for this URI.
         */
        @Optional
        public String successCallbackUri;

        /**
         * PaymentMethod: Upstream
         * String with a URI as returned by Android.net.Uri toString()
         * URI when handled as a link. I.e when handling the payment in a webview and that site
         * later opens a link such as payments://failurecallback we should start the intent for this URI.
         */
        @Optional
        public String failureCallbackUri;

        /**
         * PaymentMethod: Braintree
         *
         */
        @Optional
        public String braintreeClientToken;

        /**
         * Method: HTTP POST
         * Suitable for posting to the uri for webviews/external browser
         */
        @Optional
        public String httpPostData;

        /**
         * Decide whether to use Webview or external Browser to handle payments
         */
        @Optional
        public WebClient webClient;

        /**
         * Null fields print as the text null inside the quotes, for example uri='null'.
         */
        @Override
        public String toString() {
            return "PaymentAction{" +
                    "paymentActionCode=" + paymentActionCode +
                    ", serviceId='" + serviceId + '\'' +
                    ", inAppSecret='" + inAppSecret + '\'' +
                    ", psmsShortCode='" + psmsShortCode + '\'' +
                    ", psmsMessage='" + psmsMessage + '\'' +
                    ", uri='" + uri + '\'' +
                    ", successCallbackUri='" + successCallbackUri + '\'' +
                    ", failureCallbackUri='" + failureCallbackUri + '\'' +
                    ", braintreeClientToken='" + braintreeClientToken + '\'' +
                    ", httpPostData='" + httpPostData + '\'' +
                    ", webClient=" + webClient +
                    '}';
        }
    }


    /**
     * Request and response classes for this resource.
     */
    @Override
    public Class<? extends OrderReq> getRequestType() {
        return OrderReq.class;
    }

    @Override
    public Class<? extends OrderResp> getResponseType() {
        return OrderResp.class;
    }
}
