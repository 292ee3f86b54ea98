/*
 * Gson maps tile sizes to the codes "1" and "2"; no constant uses "0".
 */
package se.pridatro.market.v2.com.sweb.requests.list.enums;

import com.google.gson.annotations.SerializedName;

public enum TileSize {
    @SerializedName("1") SMALL,
    @SerializedName("2") LARGE
}
