/*
 * Client-side model of an app tile, built from a server AppTile by transform and passed between
 * Android components as a Parcel. transform copies the plain fields, rescales the rating, turns
 * string tags into enum lists and builds the tile style from the size and display settings. The
 * Parcel constructor and writeToParcel must read and write fields in exactly the same order. The
 * parent writes appId first, and this class writes appId again at the end, so the id appears twice
 * in the stream.
 */
package se.pridatro.market.v2.model.data.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.pridatro.market.v2.com.sweb.requests.list.enums.Action;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class AppTileData extends AppTileIdData implements TileData, Parcelable {
    public String title;
    public String company;
    public String shortDescription;
    public float rating;
    public String iconUri;
    public String promoUri;
    public Action action;
    public String packageName;
    public List<String> subscriptionClubs;
    public int versionCode;
    public int subCategory;
    public String subCategoryName;
    public int price;
    public String priceDisplayString;
    public String target;
    public TileConfiguration style;
    /**
     * transform never assigns trackingId, so tiles built from an AppTile keep this default; only
     * the Parcel constructor replaces it.
     */
    public String trackingId = "FAKED_TRACKING_ID";
    public boolean isForceInstall;
    public String orgPriceDisplayString;
    public String freeInAppPurchasesDisplayString;
    public List<SubscriptionBenefit> subscriptionBenefits;
    public List<Zones> zones;
    public String ageRating;
    public int parentCategory;
    public String parentCategoryName;

    public AppTileData() {
    }

    ////////////////////////
    ////// Transform ///////
    ////////////////////////
    public static AppTileData transform(AppTile data) {
        return transform(data, new AppTileData());
    }

    /**
     * Fills the given instance in place and returns it, so AppDetailTileData can run it on its own
     * instance before adding the detail fields.
     */
    protected static AppTileData transform(AppTile data, AppTileData appTile) {
        appTile.appId = data.appId;
        appTile.title = data.title;
        appTile.company = data.company;
        appTile.shortDescription = data.shortDescription;
        // The server rating is in tenths: intValue drops any fraction and dividing by 10 gives,
        // for example, 43 -> 4.3. data.rating must be non-null here.
        appTile.rating = data.rating.intValue() / 10f;
        appTile.iconUri = data.iconUri;
        appTile.promoUri = data.promoUri;
        appTile.action = data.action;
        appTile.packageName = data.packageName;
        appTile.subscriptionClubs = data.clubs;
        appTile.subCategory = data.subCategory;
        appTile.subCategoryName = data.subCategoryName;
        appTile.parentCategory = data.parentCategory;
        appTile.parentCategoryName = data.parentCategoryName;
        appTile.price = data.price;
        appTile.priceDisplayString = data.priceDisplayString;
        appTile.target = data.target;
        appTile.isForceInstall = data.isForceInstall;
        appTile.orgPriceDisplayString = data.orgPriceDisplayString;
        appTile.freeInAppPurchasesDisplayString = data.freeInAppPurchasesDisplayString;
        appTile.ageRating = data.ageRating;
        // A null versionCode leaves the int field unchanged, which is 0 on a fresh instance.
        if(data.versionCode != null) {
            appTile.versionCode = data.versionCode;
        }

        // Only the "subscriptionBenefits" and "zones" keys are read, and other keys are ignored.
        // Each key gets a fresh list. A name with no matching constant is skipped.
        if(data.tags != null && !data.tags.isEmpty()){
            for (Map.Entry<String, List<String>> tag : data.tags.entrySet()) {
                if(tag.getKey().equals("subscriptionBenefits")){
                    appTile.subscriptionBenefits = new ArrayList<>();
                    for(String  subscriptionName : tag.getValue()) {
                        try {
                            // valueOf is case-sensitive and needs the exact constant name, so
                            // "premium" is not kept.
                            SubscriptionBenefit subscriptionBenefit = SubscriptionBenefit.valueOf(subscriptionName);
                            appTile.subscriptionBenefits.add(subscriptionBenefit);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                } else if(tag.getKey().equals("zones")){
                    appTile.zones = new ArrayList<>();
                    for(String  zoneName : tag.getValue()) {
                        try {
                            Zones zones = Zones.valueOf(zoneName);
                            appTile.zones.add(zones);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            }
        }

        // The style comes from the tile size and display config sent with the tile, rather than
        // the fixed 1x1 style of AppTileIdData.
        appTile.style = new TileConfiguration(data.tileSize, data.displayConfig);

        return appTile;
    }

    /**
     * Returns the style set by transform or read from the Parcel. It is null on an instance made
     * only through the no-argument constructor.
     */
    @Override
    public TileConfiguration style() {
        return style;
    }

    ///////////////////////////////////////////////
    ////// Parcelable things //////
    ///////////////////////////////////////////////
    protected AppTileData(Parcel in) {
        super(in);
        title = in.readString();
        company = in.readString();
        shortDescription = in.readString();
        rating = in.readFloat();
        iconUri = in.readString();
        promoUri = in.readString();
        int tmpAction = in.readInt();
        // Action is stored as its ordinal, with -1 for null, so the order of the Action constants
        // must match between the writer and the reader.
        action = tmpAction == -1 ? null : Action.values()[tmpAction];
        packageName = in.readString();
        subscriptionClubs = in.createStringArrayList();
        versionCode = in.readInt();
        subCategory = in.readInt();
        subCategoryName = in.readString();
        price = in.readInt();
        priceDisplayString = in.readString();
        target = in.readString();
        trackingId = in.readString();
        style = in.readParcelable(TileConfiguration.class.getClassLoader());
        // A boolean travels as one byte, 1 for true and 0 for false.
        isForceInstall = in.readByte() != 0;
        orgPriceDisplayString = in.readString();
        freeInAppPurchasesDisplayString = in.readString();
        // Always yields a list object, so a null list written by writeList comes back here as an
        // empty list.
        subscriptionBenefits = new ArrayList<>();
        in.readList(subscriptionBenefits, SubscriptionBenefit.class.getClassLoader());
        zones= new ArrayList<>();
        in.readList(zones, Zones.class.getClassLoader());
        ageRating = in.readString();
        parentCategory = in.readInt();
        parentCategoryName = in.readString();
        // Reads the second copy of appId that writeToParcel appends at the end; super(in) has
        // already read the first copy.
        appId = in.readInt();
    }

    public static final Parcelable.Creator<AppTileData> CREATOR = new Parcelable.Creator<AppTileData>() {
        @Override
        public AppTileData createFromParcel(Parcel in) {
            return new AppTileData(in);
        }

        @Override
        public AppTileData[] newArray(int size) {
            return new AppTileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes appId first, and each write below must match the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(company);
        dest.writeString(shortDescription);
        dest.writeFloat(rating);
        dest.writeString(iconUri);
        dest.writeString(promoUri);
        // For example, null is written as -1 and the first Action constant as 0.
        dest.writeInt(action == null ? -1 : action.ordinal());
        dest.writeString(packageName);
        dest.writeStringList(subscriptionClubs);
        dest.writeInt(versionCode);
        dest.writeInt(subCategory);
        dest.writeString(subCategoryName);
        dest.writeInt(price);
        dest.writeString(priceDisplayString);
        dest.writeString(target);
        dest.writeString(trackingId);
        dest.writeParcelable(style, flags);
        dest.writeByte((byte) (isForceInstall ? 1 : 0));
        dest.writeString(orgPriceDisplayString);
        dest.writeString(freeInAppPurchasesDisplayString);
        // The enum elements are written as values and read back by readList in the constructor,
        // using each enum's class loader.
        dest.writeList(subscriptionBenefits);
        dest.writeList(zones);
        dest.writeString(ageRating);
        dest.writeInt(parentCategory);
        dest.writeString(parentCategoryName);
        dest.writeInt(appId);
    }

    /**
     * Matched by name against server tag strings; value holds the same text as the constant's
     * name.
     */
    public enum SubscriptionBenefit {
        PREMIUM("PREMIUM"),
        FREE_IN_APP_PURCHASES("FREE_IN_APP_PURCHASES"),
        ADFREE("ADFREE");

        public final String value;

        SubscriptionBenefit(String value) {
            this.value = value;
        }
    }

    /**
     * Zone tag strings from the server are kept only if they equal one of these names exactly.
     */
    public enum Zones {
        KIDS,
        GAMES,
        PARENTS,
        KIDS_3_7,
        KIDS_7_12,
        KIDS_12_16,
        APPS
    }

    ///////////////////////////////////////////////
    ////// Parcelable things (end) //////
    ///////////////////////////////////////////////
}
