/*
 * Tile list response that is itself an ArrayList of tiles and also acts as a tile, carrying a
 * title and a total tile count that defaults to unknown. merge builds a new list from two pages,
 * keeping first occurrences and dropping duplicates, and style always reports a 1x1 footprint.
 */
package se.pridatro.market.v2.model.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import se.pridatro.market.v2.model.Model;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Base list data that extends ArrayList and supports tiles.
 */
public class TileListData extends ArrayList<TileData> implements ResponseData, Model, TileData {
    public static final int UNKNOWN_NUMBER_OF_TILES = -1;
    /**
     * A distinct String object, so a reference comparison against it tells the unset default apart
     * from an equal title that was assigned.
     */
    public static final String UNKNOWN_TITLE = new String("");

    public String title = UNKNOWN_TITLE;
    public int totalNumberOfTiles = UNKNOWN_NUMBER_OF_TILES;

    public TileListData() {
        super();
    }

    public TileListData(int totalNumberOfTiles) {
        super();
        this.totalNumberOfTiles = totalNumberOfTiles;
    }

    public TileListData(String title, int totalNumberOfTiles) {
        super();
        this.title = title;
        this.totalNumberOfTiles = totalNumberOfTiles;
    }

    /**
     * Leaves both inputs unchanged and returns a new list. The total is the larger of the two
     * totals and the title comes from other. Tiles are added in order, this first and then other,
     * skipping any tile already seen by equals and hashCode. Example: totals 10 and -1 give 10,
     * and [A, B] merged with [B, C] gives [A, B, C].
     */
    public TileListData merge(TileListData other) {
        TileListData mergedData = new TileListData(Math.max(this.totalNumberOfTiles, other.totalNumberOfTiles));
        mergedData.title = other.title;

        Iterable<TileListData> toBeMerged = Arrays.asList(this, other);
        Set<TileData> seenSet = new HashSet<>();
        for (TileListData list : toBeMerged) {
            for (TileData tile : list) {
                if (!seenSet.contains(tile)) {
                    seenSet.add(tile);
                    mergedData.add(tile);
                }
            }
        }

        return mergedData;
    }

    @Override
    public TileConfiguration style() {
        return new TileConfiguration(1, 1);
    }
}
