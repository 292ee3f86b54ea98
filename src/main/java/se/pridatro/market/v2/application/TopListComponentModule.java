/*
 * Dagger module that makes the Named("default") TileFactory a TopListTileFactory wherever it is
 * installed.
 */
package se.pridatro.market.v2.application;

import dagger.Provides;

import javax.inject.Named;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.factory.TopListTileFactory;

/**
 * Declared as overriding, so its binding replaces a same-keyed binding from other modules in the
 * graph.
 */
@dagger.Module(
        library = true,
        overrides = true
)
public class TopListComponentModule {
    @Provides
    @Named("default")
    TileFactory tileFactoryProvider() {
        return new TopListTileFactory();
    }
}
