/*
 * Gson maps sort orders to their codes; codes 3 and 4 have no constant here, so Gson's default
 * enum adapter reads them as null.
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum ListSortOrder {
    @SerializedName("0") DOWNLOADED,
    @SerializedName("1") NEWEST,
    @SerializedName("2") RATING,
    @SerializedName("5") MANUAL,
    @SerializedName("6") RELEVANCE,
    @SerializedName("7") TRENDING
}
