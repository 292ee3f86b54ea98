/*
 * Gson codes for the kind of target a tile leads to. Code 4 has no constant, and with Gson's
 * default enum adapter any unlisted code, 4 included, deserializes to null rather than failing.
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum TargetType {
    @SerializedName("0") NONE,
    @SerializedName("1") APP,
    @SerializedName("2") MYAPPS,
    @SerializedName("3") TOPLIST,
    @SerializedName("5") TOPLISTLIST,
    @SerializedName("6") LOCATIONLIST,
    @SerializedName("7") USERLIST,
    @SerializedName("8") STARTPAGE,
    @SerializedName("9") CATEGORY,
    @SerializedName("10") URL,
    @SerializedName("11") SUBSCRIPTIONCLUB,
    @SerializedName("12") SEARCH
}
