/*
 * Holds one package's name, version code, label and version string, taken either from a live
 * PackageInfo through create or from stored values, and turns them into JSON. Identity rests on
 * the package name alone, so a set of wrappers keeps one entry per package regardless of version.
 * The MyAppsDbAccess reference is used only by toJson to add store details.
 */
package se.pridatro.market.v2.compat.remotelog.packagelogging;

import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class PackageInfoWrapper {
    private final String versionString;
    private final int versionCode;
    private final String packageName;
    private final String label;
    private final MyAppsDbAccess db;

    public static PackageInfoWrapper create(PackageInfo pi, PackageAssistant pa, MyAppsDbAccess db) {
        // The label comes from PackageAssistant's title lookup for the package, and the version
        // string from versionName.
        final String title = pa.getTitleByPackageName(pi.packageName);
        final String version = pi.versionName;
        return new PackageInfoWrapper(pi.packageName, pi.versionCode, title, version, db);
    }

    public PackageInfoWrapper(String packageName, int versionCode, String label, String versionString, MyAppsDbAccess db) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.label = label;
        this.versionString = versionString;
        this.db = db;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getVersionString() {
        return versionString;
    }

    /**
     * The four base fields are always written. appId, isExternal and trackingId are added only for
     * packages that MyAppsDbAccess claims, with an empty string passed as the second argument to
     * getTrackingId. A JSONException is rethrown unchecked.
     */
    public JSONObject toJson() {
        try {
            JSONObject result = new JSONObject()
                    .put("versionCode", getVersionCode())
                    .put("packageName", getPackageName())
                    .put("label", getLabel())
                    .put("versionString", getVersionString());
            if (db.belongsToUs(packageName)) {
                result.put("appId", db.getAppIdNumeric(packageName));
                result.put("isExternal", db.isExternal(packageName));
                result.put("trackingId", db.getTrackingId(packageName, ""));
            }
            return result;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PackageInfoWrapper that = (PackageInfoWrapper) o;

        // Only package names are compared, so two wrappers for one package at different versions
        // are equal; a null package name on this object throws here.
        return packageName.equals(that.packageName);

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the package name alone.
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return "PackageInfoWrapper{" +
                "versionCode=" + versionCode +
                ", packageName='" + packageName + '\'' +
                ", label='" + label + '\'' +
                ", versionString='" + versionString + '\'' +
                '}';
    }


}
