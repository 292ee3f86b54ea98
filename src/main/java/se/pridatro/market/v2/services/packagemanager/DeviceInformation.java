package se.pridatro.market.v2.services.packagemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.list.enums.ClientPlatform;

/**
 * What the device must offer for an app to run on it.
 */
public class DeviceInformation {

    /**
     * The needs of one package, taken from the app detail's client platform and apk features. Every
     * field may be null when the server did not send it.
     */
    public static class PackageNeeds implements Parcelable {
        public ClientPlatform clientPlatform;
        public String usesGlVersion;
        public Integer minSdkVersion;
        public List<String> nativeCode;
        public List<String> permission;
        public String packageName;
        public Integer versionCode;

        public PackageNeeds() {
        }

        protected PackageNeeds(Parcel in) {
            int tmpClientPlatform = in.readInt();
            // -1 marks a null platform; otherwise the ordinal indexes ClientPlatform.values().
            clientPlatform = tmpClientPlatform == -1 ? null : ClientPlatform.values()[tmpClientPlatform];
            usesGlVersion = in.readString();
            minSdkVersion = (Integer) in.readValue(Integer.class.getClassLoader());
            nativeCode = in.createStringArrayList();
            permission = in.createStringArrayList();
            packageName = in.readString();
            versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(clientPlatform == null ? -1 : clientPlatform.ordinal());
            dest.writeString(usesGlVersion);
            dest.writeValue(minSdkVersion);
            dest.writeStringList(nativeCode);
            dest.writeStringList(permission);
            dest.writeString(packageName);
            dest.writeValue(versionCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<PackageNeeds> CREATOR = new Parcelable.Creator<PackageNeeds>() {
            @Override
            public PackageNeeds createFromParcel(Parcel in) {
                return new PackageNeeds(in);
            }

            @Override
            public PackageNeeds[] newArray(int size) {
                return new PackageNeeds[size];
            }
        };
    }
}
