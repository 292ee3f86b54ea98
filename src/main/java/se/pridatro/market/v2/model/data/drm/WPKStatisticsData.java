/*
 * Holds four strings that describe one package version at a moment: package name, version name,
 * version code and timestamp, each marked @Required. The no-argument constructor leaves all four
 * null.
 */
package se.pridatro.market.v2.model.data.drm;

import se.pridatro.market.v2.util.gson.Required;

public class WPKStatisticsData {
    @Required
    public String packageName;
    @Required
    public String versionName;
    @Required
    public String versionCode;
    @Required
    public String timeStamp;

    public WPKStatisticsData () {}
    public WPKStatisticsData (String packageName, String versionName, String versionCode, String timeStamp) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.timeStamp = timeStamp;
    }
}
