/*
 * A tile showing a user by name and avatar image, with an optional id and display size.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

/**
 * Unlike AppTile, ImageTile, MultiTile and WebTile, it has no SerializedAsWrapped name for
 * AdvancedTypeAdapterFactory.
 */
public class UserTile implements ListResource.Tile {
    @SerializedName("userId")
    public @Optional String userId;
    @SerializedName("name")
    public @Required String name;
    @SerializedName("avatarUri")
    public @Required String avatarUri;
    @SerializedName("displayConfig")
    public @Optional DisplayConfiguration displayConfig;
}
