/*
 * Registers the TopListComponentModule provider method with Dagger under a key that combines the
 * Named("default") qualifier with the TileFactory type, and supplies a provider that delegates to
 * the module instance.
 */
package se.pridatro.market.v2.application;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;

public final class TopListComponentModule$$ModuleAdapter extends ModuleAdapter<TopListComponentModule> {

    private static final String[] INJECTS = {};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public TopListComponentModule$$ModuleAdapter() {
     // The three flags passed after the empty static-injection list mean the module overrides
     // other bindings, is complete and is a library, matching its annotation.
     super(TopListComponentModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, true, true);
    }
    @Override
    public TopListComponentModule newModule() {
     return new TopListComponentModule();
    }
    @Override
    public void getBindings(BindingsGroup uniqueMap, TopListComponentModule module) {
     // Keys must be unique in the group, but because the module overrides, this binding replaces
     // another with the same key.
     uniqueMap.contributeProvidesBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", new TileFactoryProviderProvidesAdapter(module));
    }
    public static final class TileFactoryProviderProvidesAdapter extends ProvidesBinding<TileFactory> implements Provider<TileFactory> {
     private final TopListComponentModule module;

     public TileFactoryProviderProvidesAdapter(TopListComponentModule module) {
      // The false flag means not singleton, so every get calls the module again and yields a new
      // TopListTileFactory.
      super("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", false, "se.pridatro.market.v2.application.TopListComponentModule", "tileFactoryProvider");
      this.module = module;
      // Marked as library, so Dagger does not report the binding when nothing uses it.
      setLibrary(true);
     }
     @Override
     public TileFactory get() {
      return module.tileFactoryProvider();
     }
    }
}
