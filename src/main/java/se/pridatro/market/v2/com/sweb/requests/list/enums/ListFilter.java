/*
 * Gson maps the list price filter to the codes "0", "1" and "2".
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum ListFilter {
    @SerializedName("0") ALL,
    @SerializedName("1") PAID,
    @SerializedName("2") FREE
}
