/*
 * Opens the browse screen for a clicked category tile. It sends a list request keyed by the
 * category id, together with the click time and the category name. Other data and long clicks do
 * nothing.
 */
package se.pridatro.market.v2.gui.components.tiles.handler;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.CategoryTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Tile click handler.
 */
public class CategoryTileClickListener implements TileClickListener {

    /**
     * A wrapper is taken from this provider on each click rather than kept between clicks.
     */
    private final Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider;
    private final ZoneService zonesService;

    @Inject
    public CategoryTileClickListener(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider,
                                     ZoneService zonesService) {

        this.intentWrapperProvider = intentWrapperProvider;
        this.zonesService = zonesService;
    }

    @Override
    public void onTileClick(Tile tile, TileData data) {
        Context context = tile.getComponent().getContext();
        if(data instanceof CategoryTileData) {
            CategoryTileData categoryTileData = (CategoryTileData) data;
            // The request carries only the category id; its other fields keep the defaults from
            // ListTileRequestData.
            ListTileRequestData listTileRequestData = new ListTileRequestData();
            listTileRequestData.categoryId = categoryTileData.id;

            BrowseActivityModule.BrowseActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
            intentWrapper.listTileRequestData.set(listTileRequestData);
            intentWrapper.clickedTime.set(System.currentTimeMillis());
            intentWrapper.clickedName.set(categoryTileData.name);
            // The activity is started only after all three values are set, so they travel with the
            // start.
            intentWrapper.startActivity(context);
        }
    }

    @Override
    public boolean onTileLongClick(Tile tile, TileData data) {
        // false leaves the long click to other handlers.
        return false;
    }
}
