/*
 * Describes the payment-info exchange: a PaymentInfoReq names a ProductType and an optional
 * ProductInfo, and the PaymentInfoResp lists one PaymentInfo per payment option together with a
 * message and two Boolean flags. Gson maps every enum here by its SerializedName string rather
 * than its position. The response and each PaymentInfo also implement Parcelable, so they can be
 * copied through an Android Parcel, which needs a fixed write and read order. ProductInfo,
 * ProductType and PaymentMethod are reused by the order and prepare-purchase resources, so
 * changing them changes those messages too.
 */
package se.pridatro.market.v2.com.sweb.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.ParcelHelper;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class PaymentInfoResource extends SwebResource.PrivateSwebResource<PaymentInfoResource.PaymentInfoReq, PaymentInfoResource.PaymentInfoResp> {

    /**
     * Product details sent with payment-info, order and prepare-purchase requests; every field is
     * optional and stays null when not set.
     */
    public static class ProductInfo {
        //Android market only (apk app)
        @Optional
        public Integer appId;
        @Optional
        public String packageName;

        /**
         * OpenIab sku
         */
        @Optional
        public String productId;

        /**
         * ProductType for in-app appstore purchases
         */
        @Optional
        public String type;

        @Optional
        public Integer apiVersion;
        @Optional
        public String developerPayload;

        @Optional
        public List<String> subscriptionIds;

        /**
         * Testing android. Will verify fortumo inapp receipt, without actually purchasing and crediting the user's account
         */
        @Optional
        public Boolean verifyOnly;

        @Optional
        public SubscriptionType subscriptionType;
        @Optional
        public String subscriptionId;
    }

    /**
     * Gson writes and reads each constant by its SerializedName, so App goes over the wire as "1"
     * and Subscription as "3"; the numbers, not the declaration order, are the contract.
     */
    public enum ProductType {
        @SerializedName("1") App,           //Android Market App (src:Android)
        @SerializedName("2") OpenIab,       //Android OpenIAB sku/in-product
        @SerializedName("3") Subscription   //Subscription type
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PaymentInfoReq")
    public static class PaymentInfoReq extends DefaultParameters implements Message {
        @Required
        public ProductType productType;                  // See ProductInfo
        @Optional
        public ProductInfo productInfo;                  // ProductInfo
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "PaymentInfoResp")
    public static class PaymentInfoResp implements Message, Parcelable {

        @Optional
        public String message;

        /**
         * Required list with one entry per payment option; on the parcel it is written first with
         * writeTypedList and rebuilt with PaymentInfo.CREATOR.
         */
        @Required
        public List<PaymentInfo> paymentInfo;

        @Optional
        public Boolean skipPurchaseConfirmation;

        @Optional
        public Boolean passwordRequired = false;

        /**
         * Reads fields back in exactly the order writeToParcel wrote them: list, message,
         * passwordRequired, then skipPurchaseConfirmation; swapping any two lines in either method
         * makes the later reads consume the wrong bytes.
         */
        protected PaymentInfoResp(Parcel in) {
            paymentInfo = in.createTypedArrayList(PaymentInfo.CREATOR);
            message = in.readString();
            passwordRequired = new ParcelHelper().readBoolean(in);
            skipPurchaseConfirmation = new ParcelHelper().readBoolean(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(paymentInfo);
            dest.writeString(message);
            new ParcelHelper().writeBoolean(dest, passwordRequired);
            new ParcelHelper().writeBoolean(dest, skipPurchaseConfirmation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR field by name to rebuild a PaymentInfoResp from
         * a Parcel; newArray only allocates an empty array of the given size.
         */
        public static final Creator<PaymentInfoResp> CREATOR = new Creator<PaymentInfoResp>() {
            @Override
            public PaymentInfoResp createFromParcel(Parcel in) {
                return new PaymentInfoResp(in);
            }

            @Override
            public PaymentInfoResp[] newArray(int size) {
                return new PaymentInfoResp[size];
            }
        };
    }

    /**
     * Gson uses the wire values "1" to "23", but the Parcel form of PaymentInfo stores ordinal(),
     * which here is always the wire number minus one, so Fortumo is "4" on the wire and 3 in a
     * parcel. Inserting or reordering constants shifts every later ordinal, so a parcel must be
     * written and read with the same declaration order.
     */
    public enum PaymentMethod {
        @SerializedName("1") Demo,
        @SerializedName("2") Reserved1,
        @SerializedName("3") WyWallet,
        @SerializedName("4") Fortumo,
        @SerializedName("5") PridatroWallet,
        @SerializedName("6") Reserved2,
        @SerializedName("7") TdpPayLetter,
        @SerializedName("8") Reserved,
        @SerializedName("9") Campaign,
        @SerializedName("10") Timwe,
        @SerializedName("11") Subscription,
        @SerializedName("12") Timwe_Subscribe(true),
        @SerializedName("13") Addyct_Subscribe(true),
        @SerializedName("14") Braintree,
        @SerializedName("15") Upstream(false, R.string.Verification_successful),
        @SerializedName("16") JioMoney,
        @SerializedName("17") Bolt,
        @SerializedName("18") TelenorConnect,
        @SerializedName("19") TelenorConnectSubscription,
        @SerializedName("20") BoltSubscription,
        @SerializedName("21") MovixSubscription,
        @SerializedName("22") WemPayment,
        @SerializedName("23") JioSubscription;
        /**
         * True only for Timwe_Subscribe and Addyct_Subscribe, the constants that pass true to a
         * constructor; every other constant gets false.
         */
        public final boolean requireMobileNetwork;
        /**
         * String resource id for a successful subscription; Upstream alone supplies
         * Verification_successful, and all others get You_have_subscribed_successfully_text from
         * the first two constructors.
         */
        public final int subscribeSuccessString;

        PaymentMethod() {
            requireMobileNetwork = false;
            subscribeSuccessString = R.string.You_have_subscribed_successfully_text;
        }

        PaymentMethod(boolean requireMobileNetwork) {
            this.requireMobileNetwork = requireMobileNetwork;
            this.subscribeSuccessString = R.string.You_have_subscribed_successfully_text;
        }

        PaymentMethod(boolean requireMobileNetwork, @StringRes int subscribeSuccessString) {
            this.requireMobileNetwork = requireMobileNetwork;
            this.subscribeSuccessString = subscribeSuccessString;
        }
    }

    /**
     * Wire values start at "0" here, so Unknown is "0" and OpenIAB_Products is "3".
     */
    public enum SubscriptionType {
        @SerializedName("0") Unknown,
        @SerializedName("1") Demo,
        @SerializedName("2") Subscription_Club,
        @SerializedName("3") OpenIAB_Products
    }

    /**
     * One payment option, filled by Gson from JSON and copied through a Parcel as thirteen values
     * in a fixed order, one per field.
     */
    public static class PaymentInfo implements Parcelable {
        @Required
        public PaymentMethod paymentMethod;     //Src: See PaymentMethod. Is serialized as an enum.

        @Required
        public String displayName;

        @Optional
        public Integer balance;                 //Always a whole number.
        @Optional
        public String balanceDisplayString;      //Displayable balance. This is the string that can be presented to user.

        @Required
        public String currency;

        @Required
        public Integer price;    //Always a whole number.

        @Required
        public String priceDisplayString;                   //Cached string for what to show as payment option

        /**
         * Primitive, so it is false when absent and travels through the parcel as a single byte, 1
         * or 0.
         */
        @Optional
        @Nullable
        public boolean isForFree;

        /**
         * In some cases we know we cannot buy the product through that wallet. For example, wywallet/fortumo credit won't have a second step.
         */
        @Optional
        @SerializedName("hasNextStep")
        public Boolean hasNextStep;

        @Optional
        @SerializedName("paymentPayload")
        public String paymentPayload;

        /**
         * Subscription free trial period.
         */
        @Optional
        public StoreConfigResource.TimePeriod subscriptionFreeTrial;
        /**
         * Billing period for this subscription.
         */
        @Optional
        public StoreConfigResource.TimePeriod subscriptionPeriod;
        @Optional
        public String subscriptionId;

        /**
         * Mirrors writeToParcel field for field; subscriptionId is read before the two TimePeriod
         * values, matching the write side, so any new field must be added at the same position in
         * both methods.
         */
        protected PaymentInfo(Parcel in) {
            // -1 marks a null payment method
            int tmpPaymentMethod = in.readInt();
            // Reverses the ordinal encoding: a stored 3 yields values()[3], Fortumo, and -1 yields
            // null; a value outside the enum's range throws ArrayIndexOutOfBoundsException.
            paymentMethod = tmpPaymentMethod == -1 ? null : PaymentMethod.values()[tmpPaymentMethod];
            displayName = in.readString();
            balance =  new ParcelHelper().readInteger(in);
            balanceDisplayString = in.readString();
            currency = in.readString();
            price = new ParcelHelper().readInteger(in);
            priceDisplayString = in.readString();
            isForFree = in.readByte() != 0;
            hasNextStep = new ParcelHelper().readBoolean(in);
            paymentPayload = in.readString();
            subscriptionId = in.readString();
            // The TimePeriod class loader is passed so readParcelable can find that class when
            // unparceling.
            subscriptionFreeTrial = in.readParcelable(StoreConfigResource.TimePeriod.class.getClassLoader());
            subscriptionPeriod = in.readParcelable(StoreConfigResource.TimePeriod.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes -1 for a null method, otherwise the ordinal, so Upstream becomes 14.
            dest.writeInt(paymentMethod == null ? -1 : paymentMethod.ordinal());
            dest.writeString(displayName);
            new ParcelHelper().writeInteger(dest, balance);
            dest.writeString(balanceDisplayString);
            dest.writeString(currency);
            new ParcelHelper().writeInteger(dest, price);
            dest.writeString(priceDisplayString);
            dest.writeByte((byte) (isForFree ? 1 : 0));
            new ParcelHelper().writeBoolean(dest, hasNextStep);
            dest.writeString(paymentPayload);
            dest.writeString(subscriptionId);
            dest.writeParcelable(subscriptionFreeTrial, flags);
            dest.writeParcelable(subscriptionPeriod, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same CREATOR contract as PaymentInfoResp; createTypedArrayList also uses it when the
         * response list is read.
         */
        public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
            @Override
            public PaymentInfo createFromParcel(Parcel in) {
                return new PaymentInfo(in);
            }

            @Override
            public PaymentInfo[] newArray(int size) {
                return new PaymentInfo[size];
            }
        };
    }

    @Override
    public Class<PaymentInfoReq> getRequestType() {
        return PaymentInfoReq.class;
    }

    @Override
    public Class<PaymentInfoResp> getResponseType() {
        return PaymentInfoResp.class;
    }


}
