/*
 * Gson maps how an app tile is drawn to the codes "0" through "2".
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum TileStyle {
    @SerializedName("0") ICON_AND_STARS,
    @SerializedName("1") PROMO_ONLY,
    @SerializedName("2") PROMO_AND_STARS
}
