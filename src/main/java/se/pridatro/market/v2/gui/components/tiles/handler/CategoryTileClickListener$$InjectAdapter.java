/*
 * Dagger binding that builds CategoryTileClickListener. attach requests bindings for the browse
 * intent wrapper provider and ZoneService, getDependencies lists both as constructor dependencies,
 * and get passes their values to the constructor. The binding fields stay null until attach has
 * run, so get depends on linking first.
 */
package se.pridatro.market.v2.gui.components.tiles.handler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Dagger binding that creates {@link CategoryTileClickListener}.
 */
public final class CategoryTileClickListener$$InjectAdapter extends Binding<CategoryTileClickListener> implements Provider<CategoryTileClickListener> {
  /**
   * Keyed on the Provider type, so the listener gets a provider from which it can take a wrapper
   * on each click.
   */
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;

  private Binding<ZoneService> zonesService;

  public CategoryTileClickListener$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get builds a new listener.
    super("se.pridatro.market.v2.gui.components.tiles.handler.CategoryTileClickListener", "members/se.pridatro.market.v2.gui.components.tiles.handler.CategoryTileClickListener", false, CategoryTileClickListener.class);
  }

  /**
   * Used internally link bindings/provision methods.
   */
  @Override
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", CategoryTileClickListener.class, getClass().getClassLoader());
    zonesService = (Binding<ZoneService>)linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", CategoryTileClickListener.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are reported; the listener has no injected members, so
    // injectMembersBindings is left empty.
    getBindings.add(intentWrapperProvider);
    getBindings.add(zonesService);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   * Other bindings requested by the constructor must be linked.
   */
  @Override
  public CategoryTileClickListener get() {
    return new CategoryTileClickListener(intentWrapperProvider.get(), zonesService.get());
  }

}
