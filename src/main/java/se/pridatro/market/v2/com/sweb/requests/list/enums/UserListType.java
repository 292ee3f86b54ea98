/*
 * Gson maps the three user list kinds to the string codes "0", "1" and "2".
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum UserListType {
    @SerializedName("0") CONNECTED,
    @SerializedName("1") NOT_CONNECTED,
    @SerializedName("2") ALL_AND_SELF
}
