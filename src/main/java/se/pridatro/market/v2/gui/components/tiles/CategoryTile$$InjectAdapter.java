/*
 * Dagger binding that field-injects a CategoryTile. attach requests an ImageLoader provider, a
 * ZoneService and the AbstractTile members binding, and getDependencies reports all three so the
 * graph can link them. injectMembers sets the tile's own two fields before delegating the parent's
 * fields to the supertype binding.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.services.zones.ZoneService;

public final class CategoryTile$$InjectAdapter extends Binding<CategoryTile> implements MembersInjector<CategoryTile> {
  private Binding<Provider<ImageLoader>> imageLoaderProvider;
  private Binding<se.pridatro.market.v2.services.zones.ZoneService> zoneService;
  private Binding<AbstractTile> supertype;

  public CategoryTile$$InjectAdapter() {
    // A null provide key limits this binding to injecting fields of an existing tile; it never
    // creates one.
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.CategoryTile", false, se.pridatro.market.v2.gui.components.tiles.CategoryTile.class);
  }

  @Override
  public void attach(Linker linker) {
    imageLoaderProvider = (Binding<Provider<ImageLoader>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.ImageLoader>", se.pridatro.market.v2.gui.components.tiles.CategoryTile.class, getClass().getClassLoader());
    zoneService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", se.pridatro.market.v2.gui.components.tiles.CategoryTile.class, getClass().getClassLoader());
    // The "members/" key selects the AbstractTile field injector rather than a provider of tiles,
    // so the parent's fields are filled without constructing anything.
    supertype = (Binding<AbstractTile>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.AbstractTile", se.pridatro.market.v2.gui.components.tiles.CategoryTile.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoaderProvider);
    injectMembersBindings.add(zoneService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.pridatro.market.v2.gui.components.tiles.CategoryTile object) {
    object.imageLoaderProvider = imageLoaderProvider.get();
    // ZoneService arrives as a direct instance. The ImageLoader arrives as a Provider, which the
    // tile calls each time it loads an image.
    object.zoneService = zoneService.get();
    supertype.injectMembers(object);
  }

}
