/*
 * Store configuration response whose fields map to JSON keys, with nested types for version info,
 * image URI parameters and subscription clubs. The fields carry Optional or Required markers from
 * the util.gson package. SubscriptionClubData can also travel through Android Parcels, which
 * requires its read and write sequences to stay in matching order.
 */
package se.pridatro.market.v2.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.ParcelHelper;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

@SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
public class StoreConfigData extends AbstractModel implements ResponseData {
    @Optional
    public String appboyApiKey;

    @Optional
    public String gcmSenderId = "000000000000";

    @Optional
    public String eulaListId;

    @Required
    public OdpVersionInfo odpVersionInfo;

    @Required
    public List<PaymentInfoResource.PaymentMethod> paymentTypes;

    @SerializedName("primaryWebstoreUri")
    @Optional
    public String primaryWebstoreUri;

    @SerializedName("myAccountUri")
    @Optional
    public String myAccountUri;

    @Optional
    public String supportInfoEmail;

    @SerializedName("supportInfoSupportPageListId")
    @Optional
    public String supportInfoSupportPageListId;

    // Boxed, so a key missing from the JSON leaves null rather than false; callers must null-check
    // before unboxing.
    @SerializedName("isParentalControlActivated")
    @Optional
    public Boolean isParentalControlActivated;

    @SerializedName("imageQueryParams")
    @Optional
    public ImageQueryParams imageQueryParams;

    @Optional
    @SerializedName("accountTypesSignedUserId")
    public StoreConfigResource.AccountTypesSignedUserId accountTypesSignedUserId;

    @Optional
    public List<StoreConfigResource.GoogleAnalytic> googleAnalytics;

    @Optional
    public Boolean hasMyAccount;

    @Optional
    public String facebookApplicationId;

    @Optional
    public List<SubscriptionClubData> subscriptionClubs;

    @Optional
    public Boolean paymentClearPurchaseCredentialsEnabled;

    @Optional
    public Boolean paymentPasswordEnabled;

    @Optional
    public Boolean paymentPasswordResetEnabled;

    @Optional
    public List<StoreConfigResource.AccountType> accountTypes;

    // Boxed Integers, so absent version codes stay null instead of reading as zero.
    public static class OdpVersionInfo {
        public Integer minVersionCode;
        public Integer currentVersionCode;
        public String updateMsg;
    }

    // Parcelable so club data can be passed between Android components; the field order in
    // writeToParcel and the Parcel constructor is the wire format.
    public static class SubscriptionClubData implements Parcelable{
        public String club;
        public String prettyName;

        public StoreConfigResource.ClubType clubType;

        public String description;
        public String shortDescription;

        public Integer trialPeriodLength;
        public Integer price;
        public String currency;
        public String priceDisplayString;
        public StoreConfigResource.TimePeriod subscriptionPeriod;
        public Integer freePlayTime;

        /**
         * Android calls createFromParcel to rebuild instances through the protected constructor;
         * newArray only allocates a null-filled array.
         */
        public static final Parcelable.Creator<SubscriptionClubData> CREATOR = new Parcelable.Creator<SubscriptionClubData>() {
            public SubscriptionClubData createFromParcel(Parcel in) {
                return new SubscriptionClubData(in);
            }

            public SubscriptionClubData[] newArray(int size) {
                return new SubscriptionClubData[size];
            }
        };

        public SubscriptionClubData() {
        }

        /**
         * Reads fields in exactly the sequence writeToParcel writes them; inserting or reordering
         * a field on one side alone shifts every later value.
         */
        protected SubscriptionClubData(Parcel in) {
            club = in.readString();
            prettyName = in.readString();
            description = in.readString();
            shortDescription = in.readString();
            currency = in.readString();
            priceDisplayString = in.readString();
            subscriptionPeriod = in.readParcelable(StoreConfigResource.TimePeriod.class.getClassLoader());

            // The ordinal -1 stands for null; any other value indexes ClubType.values(), so
            // reordering the enum constants changes what stored parcels decode to.
            int tmpClubType = in.readInt();
            clubType = tmpClubType == -1 ? null : StoreConfigResource.ClubType.values()[tmpClubType];

            // Each ParcelHelper read consumes the value written by the matching writeInteger call,
            // in the same order.
            trialPeriodLength = new ParcelHelper().readInteger(in);
            price = new ParcelHelper().readInteger(in);
            freePlayTime = new ParcelHelper().readInteger(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(club);
            dest.writeString(prettyName);
            dest.writeString(description);
            dest.writeString(shortDescription);
            dest.writeString(currency);
            dest.writeString(priceDisplayString);
            dest.writeParcelable(subscriptionPeriod, flags);
            dest.writeInt(clubType == null ? -1 : clubType.ordinal());
            new ParcelHelper().writeInteger(dest, trialPeriodLength);
            new ParcelHelper().writeInteger(dest, price);
            new ParcelHelper().writeInteger(dest, freePlayTime);
        }

        @Override
        public String toString() {
            return "SubscriptionClubData{" +
                    "club='" + club + '\'' +
                    ", prettyName='" + prettyName + '\'' +
                    ", clubType=" + clubType +
                    ", description='" + description + '\'' +
                    ", shortDescription='" + shortDescription + '\'' +
                    ", trialPeriodLength=" + trialPeriodLength +
                    ", price=" + price +
                    ", currency='" + currency + '\'' +
                    ", priceDisplayString='" + priceDisplayString + '\'' +
                    ", subscriptionPeriod=" + subscriptionPeriod +
                    '}';
        }
    }

    public static class ImageQueryParams {
        @SerializedName("appTileIconUri")
        @Optional
        public String appTileIconUri;

        @SerializedName("imageTileImgUri")
        @Optional
        public String imageTileImgUri;

        @SerializedName("appTilePromoUri")
        @Optional
        public String appTilePromoUri;
    }

    // One shared instance whose three fields start null; any field assigned on it is seen by every
    // holder.
    public static ImageQueryParams EMPTY_IMAGE_QUERY_PARAMS = new ImageQueryParams();
}
