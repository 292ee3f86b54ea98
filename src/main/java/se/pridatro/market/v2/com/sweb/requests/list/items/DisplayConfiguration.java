/*
 * Optional width and height for laying out a tile, used by every tile type shown.
 */
package se.pridatro.market.v2.com.sweb.requests.list.items;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.util.gson.Optional;

public class DisplayConfiguration {
    /**
     * Both sentinels are 0, which differs from null; with Gson's default settings a null width or
     * height is left out of the JSON.
     */
    public static final int DYNAMIC_HEIGHT = 0;
    public static final int FULL_WIDTH = 0;

    @SerializedName("width")
    public @Optional Integer width;
    @SerializedName("height")
    public @Optional Integer height;
}
