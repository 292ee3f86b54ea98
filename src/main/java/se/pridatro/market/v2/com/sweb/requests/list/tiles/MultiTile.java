/*
 * Groups several tiles into one; because it is itself a Tile, groups can nest inside each other.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

@AdvancedTypeAdapterFactory.SerializedAsWrapped("multiTile")
public class MultiTile implements ListResource.Tile {
    /**
     * Elements are typed as the Tile interface, which Gson cannot instantiate by itself, so
     * reading this list depends on a registered adapter choosing each concrete class.
     */
    public @Required List<ListResource.Tile> tile;
    @Optional
    @SerializedName("displayConfig")
    public DisplayConfiguration displayConfig;
}
