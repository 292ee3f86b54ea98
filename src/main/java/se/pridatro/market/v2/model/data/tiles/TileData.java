/*
 * Each tile model provides its layout through style(), which returns a TileConfiguration.
 */
package se.pridatro.market.v2.model.data.tiles;

import se.pridatro.market.v2.model.Model;
import se.pridatro.market.v2.model.data.TileConfiguration;

public interface TileData extends Model {
    TileConfiguration style();
}
