/*
 * A 1x1 tile that shows a fixed key and value. The intent starts null and is set later through
 * setIntentLink, or directly because the field is public.
 */
package se.pridatro.market.v2.model.data.tiles;

import android.content.Intent;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class KeyValueTileData extends AbstractModel implements TileData {
    public final String key;
    public final String value;
    public Intent intent;


    public KeyValueTileData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public TileConfiguration style() {
        return new TileConfiguration(1, 1);
    }

    public void setIntentLink(Intent intent){
        this.intent = intent;
    }
}
