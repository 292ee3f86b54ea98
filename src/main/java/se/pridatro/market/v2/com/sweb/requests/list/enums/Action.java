/*
 * Gson writes and reads these tile actions as the codes "0" and "1".
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum Action {
    @SerializedName("0") APPDETAIL,
    @SerializedName("1") LAUNCH
}
