/*
 * Gson maps these platform values to string codes; 17 equals 1 plus 16, the ANDROID and HTML5
 * codes combined.
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum ClientPlatform {
    @SerializedName("0") ALL,
    @SerializedName("1") ANDROID,
    @SerializedName("16") HTML5,
    @SerializedName("17") ANDROID_AND_HTML5
}
