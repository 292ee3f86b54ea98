/*
 * Declares the public SwebResource that fetches store configuration, along with the enums and
 * nested classes its reply is built from. Apart from DefaultParameters, the request carries only
 * deviceType. The reply maps a flat set of keys onto StoreConfigResp, whose lists and objects
 * reuse the types declared here and PaymentInfoResource.PaymentMethod. SocialConnectResource also
 * uses AccountType, so its codes serve both endpoints. TimePeriod is also Parcelable, with a field
 * order that writeToParcel and its Parcel constructor must share.
 */
package se.pridatro.market.v2.com.sweb.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.ParcelHelper;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class StoreConfigResource extends SwebResource.PublicSwebResource<StoreConfigResource.StoreConfigReq, StoreConfigResource.StoreConfigResp> {


    @AdvancedTypeAdapterFactory.SerializedAsWrapped("StoreConfigReq")
    public static class StoreConfigReq extends DefaultParameters implements Message {

        /**
         * Has no SerializedName, so its key is the field name as Gson's naming policy renders it,
         * and renaming the field changes the request. The value stays 0 unless a caller assigns
         * another one.
         */
        @Required
        public int deviceType = 0;
    }

    public enum PasswordMode {
        @SerializedName("0") PlaintextPin
    }

    /**
     * Wire strings are lowercase snake case and independent of the constant names; ONE_TIME_TOKEN
     * is written as "one_time_token".
     */
    public enum AccountType {
        @SerializedName("username_and_password") USERNAME_AND_PASSWORD,
        @SerializedName("facebook") FACEBOOK,
        @SerializedName("tdp_sso") TDP_SSO,
        @SerializedName("telenor_connect") TELENOR_CONNECT,
        @SerializedName("movix") MOVIX,
        @SerializedName("bolt") BOLT,
        @SerializedName("signed_user_id") SIGNED_USER_ID,
        @SerializedName("jio_idm") JIO_IDM,
        @SerializedName("email") EMAIL,
        @SerializedName("one_time_token") ONE_TIME_TOKEN,
        @SerializedName("unsigned_user_id") UNSIGNED_USER_ID

    }

    /**
     * Constant order matters beyond Gson, because TimePeriod parcels its unit by ordinal: Day=0,
     * Month=1, Week=2, Hour=3. Inserting or reordering constants makes the same int unparcel as a
     * different unit.
     */
    public enum TimeUnit {
        @SerializedName("day") Day,
        @SerializedName("month") Month,
        @SerializedName("week") Week,
        @SerializedName("hour") Hour;
    }

    public static class TimePeriod implements Parcelable {

        public TimePeriod() {
        }

        /**
         * Both fields are boxed and may be null. A JSON period such as {"value":3,"unit":"month"}
         * reads as value 3 and unit Month.
         */
        @SerializedName("value")
        public Integer value;

        @SerializedName("unit")
        public TimeUnit unit;

        /**
         * Returns 0 because writeToParcel writes only ints and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.unit == null ? -1 : this.unit.ordinal());
            new ParcelHelper().writeInteger(dest, this.value);
        }

        /**
         * Reverses writeToParcel. A -1 restores a null unit, and any other int indexes
         * TimeUnit.values(), so an int outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         */
        protected TimePeriod(Parcel in) {
            int tmpUnit = in.readInt();
            this.unit = tmpUnit == -1 ? null : TimeUnit.values()[tmpUnit];
            this.value = new ParcelHelper().readInteger(in);
        }

        /**
         * Android's Parcelable contract requires this static CREATOR to rebuild instances;
         * newArray only allocates an empty array of the requested size.
         */
        public static final Parcelable.Creator<TimePeriod> CREATOR = new Parcelable.Creator<TimePeriod>() {
            @Override
            public TimePeriod createFromParcel(Parcel source) {
                return new TimePeriod(source);
            }

            @Override
            public TimePeriod[] newArray(int size) {
                return new TimePeriod[size];
            }
        };
    }

    public static class SubscriptionClub {

        @SerializedName("club")
        @Required
        public String club;
        @SerializedName("prettyName")
        @Required
        public String prettyName;
        @SerializedName("priceDisplayString")
        @Optional
        public String priceDisplayString;
        @SerializedName("shortDescription")
        @Required
        public String shortDescription;
        @SerializedName("description")
        @Required
        public String description;
        @SerializedName("clubType")
        @Required
        public ClubType clubType;
        @SerializedName("trialPeriodLength")
        @Optional
        public Integer trialPeriodLength;
        @SerializedName("subscriptionPeriod")
        @Optional
        public TimePeriod subscriptionPeriod;
        @SerializedName("freePlayTime")
        @Optional
        public Integer freePlayTime;
    }

    public enum ClubType {
        @SerializedName("0") Unknown,
        @SerializedName("1") Unlimited,
        @SerializedName("2") Limited
    }

    public static class GoogleAnalytic {
        @SerializedName("id")
        @Required
        public String id;
        @SerializedName("domain")
        @Required
        public String domain;
    }

    public enum AccountTypesSignedUserIdType {
        @SerializedName("0") HEADER_ENRICHMENT,
        @SerializedName("1") EMAIL_AND_PASSWORD
    }

    public static class AccountTypesSignedUserId {

        @SerializedName("type")
        public AccountTypesSignedUserIdType type;

        @SerializedName("url")
        public String url;

        @SerializedName("externalBrowserSignupUrl")
        public String externalBrowserSignupUrl;


    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("StoreConfigResp")
    public static class StoreConfigResp implements Message {

        public static class ImageQueryParams {

            @SerializedName("appTileIconUri")
            @Optional
            public String appTileIconUri;

            @SerializedName("appTilePromoUri")
            @Optional
            public String appTilePromoUri;

            @SerializedName("imageTileImgUri")
            @Optional
            public String imageTileImgUri;

        }

        @SerializedName("appboyApiKey")
        @Optional
        public String appboyApiKey;

        @SerializedName("updateMsg")
        @Required
        public String updateMsg;

        /**
         * Both version codes are boxed Integers, so comparing them with auto-unboxing throws
         * NullPointerException when a value is null.
         */
        @SerializedName("currentVersionCode")
        @Required
        public Integer currentVersionCode;

        @SerializedName("minVersionCode")
        @Required
        public Integer minVersionCode;

        @SerializedName("paymentTypes")
        @Required
        public List<PaymentInfoResource.PaymentMethod> paymentTypes;

        @SerializedName("accountTypes")
        @Required
        public List<AccountType> accountTypes;

        /**
         * Declared as a primitive boolean, so it cannot hold null and an absent value looks the
         * same as false. The Boolean fields below, such as hasMyAccount, can be null.
         */
        @SerializedName("isParentalControlActivated")
        @Optional
        public boolean isParentalControlActivated;

        @SerializedName("primaryWebstoreUri")
        @Optional
        public String primaryWebstoreUri;

        @SerializedName("imageQueryParams")
        @Optional
        public ImageQueryParams imageQueryParams;

        @SerializedName("gcmSenderId")
        @Optional
        public String gcmSenderId;

        @SerializedName("hasMyAccount")
        @Optional
        public Boolean hasMyAccount;

        @SerializedName("myAccountUri")
        @Optional
        public String myAccountUri;

        @SerializedName("paymentPasswordEnabled")
        @Required
        public Boolean paymentPasswordEnabled;

        @SerializedName("paymentPasswordMode")
        @Optional
        public PasswordMode paymentPasswordMode;

        @SerializedName("paymentPasswordResetEnabled")
        @Optional
        public Boolean paymentPasswordResetEnabled;

        @SerializedName("supportInfoEmail")
        @Optional
        public String supportInfoEmail;

        @SerializedName("supportInfoSupportPageListId")
        @Optional
        public String supportInfoSupportPageListId;

        @SerializedName("eulaListId")
        @Optional
        public String eulaListId;

        @SerializedName("paymentClearPurchaseCredentialsEnabled")
        @Optional
        public Boolean paymentClearPurchaseCredentialsEnabled;

        @SerializedName("subscriptionClubs")
        @Optional
        public List<SubscriptionClub> subscriptionClubs;

        @SerializedName("googleAnalytics")
        @Optional
        public List<GoogleAnalytic> googleAnalytics;

        @SerializedName("facebookShareId")
        @Optional
        public String facebookShareId;

        /**
         * Here and on the next field, the Java name differs from the JSON key. The SerializedName
         * string is what gets matched, so renaming the field is safe but the string must stay.
         */
        @SerializedName("accountTypesFacebookId")
        @Optional
        public String accountFacebookId;

        @SerializedName("accountTypesTdpSsoLink")
        @Optional
        public String accountTdpSsoLoginLink;

        @SerializedName("accountTypesSignedUserId")
        @Optional
        public AccountTypesSignedUserId accountTypesSignedUserId;
    }

    /**
     * Returns the exact classes, although the wildcard signature would also allow subclasses.
     */
    @Override
    public Class<? extends StoreConfigReq> getRequestType() {
        return StoreConfigReq.class;
    }

    @Override
    public Class<? extends StoreConfigResp> getResponseType() {
        return StoreConfigResp.class;
    }

}
