/*
 * Adds detail fields to the app tile: support contacts, screenshots, descriptions, version, size,
 * device needs and clubs. It can be built from a server AppDetailTile or carried through an
 * Android Parcel. transform first lets AppTileData copy the shared tile fields and then copies the
 * detail fields. The Parcel constructor and writeToParcel each handle the parent first and then
 * this class's fields in one fixed order, and the two orders must stay identical field for field.
 */
package se.pridatro.market.v2.model.data.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppDetailTile;
import se.pridatro.market.v2.services.packagemanager.DeviceInformation;

public class AppDetailTileData extends AppTileData implements Parcelable {
    public String supportEmail;
    public String supportPhoneNumber;
    public String supportUrl;
    public List<String> screenShotUri;
    public String description;
    public String versionDescription;
    public String version;
    public long lastModified;
    public Long fileSize;
    /**
     * Created eagerly so transform can set its fields without a null check. The Parcel constructor
     * replaces it with the object read from the parcel.
     */
    public DeviceInformation.PackageNeeds packageNeeds = new DeviceInformation.PackageNeeds();
    /**
     * Starts as an empty list rather than null because transform appends to it instead of
     * assigning it.
     */
    public List<String> clubs = new ArrayList<>();

    public AppDetailTileData() {
    }

    ///////////////////////////////
    ////// Parcelable things //////
    ///////////////////////////////
    protected AppDetailTileData(Parcel in) {
        // The parent's fields are read first because writeToParcel writes them first.
        super(in);
        supportEmail = in.readString();
        supportPhoneNumber = in.readString();
        supportUrl = in.readString();
        screenShotUri = in.createStringArrayList();
        description = in.readString();
        versionDescription = in.readString();
        version = in.readString();
        lastModified = in.readLong();
        // readValue pairs with writeValue, which records null explicitly, so a missing file size
        // comes back as null instead of 0.
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        packageNeeds = in.readParcelable(DeviceInformation.PackageNeeds.class.getClassLoader());
        clubs = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AppDetailTileData> CREATOR = new Parcelable.Creator<AppDetailTileData>() {
        @Override
        public AppDetailTileData createFromParcel(Parcel in) {
            return new AppDetailTileData(in);
        }

        @Override
        public AppDetailTileData[] newArray(int size) {
            return new AppDetailTileData[size];
        }
    };

    ///////////////////////////////////////////////
    ////// Parcelable things (end) //////
    ///////////////////////////////////////////////


    public static AppDetailTileData transform(AppDetailTile data) {
        // A fresh instance ensures the clubs list starts empty before transform appends to it.
        return transform(data, new AppDetailTileData());
    }

    protected static AppDetailTileData transform(AppDetailTile data, AppDetailTileData appDetailTile) {
        // Fills all AppTileData fields first; the lines below only add the detail fields.
        AppTileData.transform(data, appDetailTile);
        appDetailTile.supportEmail = data.supportEmail;
        appDetailTile.lastModified = data.lastModified;
        appDetailTile.supportPhoneNumber = data.supportPhoneNumber;
        appDetailTile.supportUrl = data.supportUri;
        appDetailTile.screenShotUri = data.screenshotUri;
        appDetailTile.description = data.description;
        appDetailTile.version = data.version;
        appDetailTile.fileSize = data.filesize;
        appDetailTile.versionDescription = data.versionDescription;
        // clientPlatform is copied even when apkFeatures is null. The remaining needs, including
        // packageName and versionCode, are set only when apkFeatures is present and otherwise keep
        // their defaults.
        appDetailTile.packageNeeds.clientPlatform = data.clientPlatform;
        if (data.apkFeatures != null) {
            appDetailTile.packageNeeds.usesGlVersion = data.apkFeatures.usesGlVersion;
            appDetailTile.packageNeeds.minSdkVersion = data.apkFeatures.sdkVersion;
            appDetailTile.packageNeeds.nativeCode = data.apkFeatures.nativeCode;
            appDetailTile.packageNeeds.permission = data.apkFeatures.permission;
            appDetailTile.packageNeeds.packageName = data.packageName;
            appDetailTile.packageNeeds.versionCode = data.versionCode;
        }

        // Appends rather than replaces, so clubs already in the given instance's list are kept
        // alongside the new ones.
        if (data.clubs != null) {
            appDetailTile.clubs.addAll(data.clubs);
        }

        return appDetailTile;
    }

    ///////////////////////////////////////////////
    ////// Parcelable things //////
    ///////////////////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first, which matches super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(supportEmail);
        dest.writeString(supportPhoneNumber);
        dest.writeString(supportUrl);
        dest.writeStringList(screenShotUri);
        dest.writeString(description);
        dest.writeString(versionDescription);
        dest.writeString(version);
        dest.writeLong(lastModified);
        // Written with writeValue so the nullable Long can be read back as null by readValue.
        dest.writeValue(fileSize);
        dest.writeParcelable(packageNeeds, flags);
        dest.writeStringList(clubs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    ///////////////////////////////////////////////
    ////// Parcelable things (end) //////
    ///////////////////////////////////////////////
}
