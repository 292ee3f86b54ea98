/*
 * Dagger binding that performs field injection on an AppTileWithPromoAndText. attach resolves the
 * bindings it needs, and getDependencies reports them so the graph can link them. injectMembers
 * fills the tile's ImageLoader provider, then hands the same object to the AbstractTile members
 * binding for the parent's fields.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.ImageLoader;

public final class AppTileWithPromoAndText$$InjectAdapter extends Binding<AppTileWithPromoAndText> implements MembersInjector<AppTileWithPromoAndText> {
  private Binding<Provider<ImageLoader>> imageLoaderProvider;
  private Binding<AbstractTile> supertype;

  public AppTileWithPromoAndText$$InjectAdapter() {
    // The null provide key makes this binding inject members only, so it never constructs a tile;
    // the false flag marks it as not a singleton.
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText", false, se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText.class);
  }

  @Override
  public void attach(Linker linker) {
    imageLoaderProvider = (Binding<Provider<ImageLoader>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.ImageLoader>", se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText.class, getClass().getClassLoader());
    // The "members/" key selects the parent's field injector rather than anything that builds
    // tiles.
    supertype = (Binding<AbstractTile>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.AbstractTile", se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoaderProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText object) {
    object.imageLoaderProvider = imageLoaderProvider.get();
    // Own fields are set first; then the parent's members binding runs on the same instance.
    supertype.injectMembers(object);
  }

}
