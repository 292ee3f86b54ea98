/*
 * Dagger binding that field-injects an ImageTile. attach requests the ImageLoader provider and the
 * AbstractTile members binding, and getDependencies reports both for linking. injectMembers sets
 * the provider field before letting the parent binding fill the fields declared in AbstractTile.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.ImageLoader;

public final class ImageTile$$InjectAdapter extends Binding<ImageTile> implements MembersInjector<ImageTile> {
  private Binding<Provider<ImageLoader>> imageLoaderProvider;
  private Binding<AbstractTile> supertype;

  public ImageTile$$InjectAdapter() {
    // A null provide key means this binding only injects fields of a tile that already exists.
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.ImageTile", false, se.pridatro.market.v2.gui.components.tiles.ImageTile.class);
  }

  @Override
  public void attach(Linker linker) {
    imageLoaderProvider = (Binding<Provider<ImageLoader>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.ImageLoader>", se.pridatro.market.v2.gui.components.tiles.ImageTile.class, getClass().getClassLoader());
    supertype = (Binding<AbstractTile>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.AbstractTile", se.pridatro.market.v2.gui.components.tiles.ImageTile.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoaderProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.pridatro.market.v2.gui.components.tiles.ImageTile object) {
    object.imageLoaderProvider = imageLoaderProvider.get();
    // Delegating after setting the tile's own field completes injection for the whole class
    // hierarchy.
    supertype.injectMembers(object);
  }

}
