/*
 * Dagger binding that field-injects an AppTileWithoutPrice. attach looks up the ImageLoader
 * provider and the AppTileWithPromoAndText members binding, and getDependencies reports both for
 * linking. injectMembers sets the subclass's own provider field, then lets the parent binding fill
 * the fields declared further up the hierarchy.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.ImageLoader;

public final class AppTileWithoutPrice$$InjectAdapter extends Binding<AppTileWithoutPrice> implements MembersInjector<AppTileWithoutPrice> {
  private Binding<Provider<ImageLoader>> imageLoaderProvider;
  private Binding<AppTileWithPromoAndText> supertype;

  public AppTileWithoutPrice$$InjectAdapter() {
    // With a null provide key this binding only injects an existing tile and never creates one.
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice", false, se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice.class);
  }

  @Override
  public void attach(Linker linker) {
    imageLoaderProvider = (Binding<Provider<ImageLoader>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.ImageLoader>", se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice.class, getClass().getClassLoader());
    supertype = (Binding<AppTileWithPromoAndText>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText", se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoaderProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice object) {
    // Because the parameter is typed AppTileWithoutPrice, this writes the subclass field that
    // hides the parent's field of the same name. The parent's field, which the inherited loading
    // code reads, is set by the supertype call on the next line.
    object.imageLoaderProvider = imageLoaderProvider.get();
    supertype.injectMembers(object);
  }

}
