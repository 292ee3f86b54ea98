/*
 * Dagger members injector for AppTile. attach looks up the store config source, the package
 * assistant and an image loader provider by key. getDependencies reports those together with the
 * AbstractTile members binding. injectMembers copies the values onto the tile, then passes it to
 * the superclass binding. AppTile.onCreate dereferences storeConfigSource, so it depends on this
 * injection having already run.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public final class AppTile$$InjectAdapter extends Binding<AppTile> implements MembersInjector<AppTile> {
  private Binding<StoreConfigSource> storeConfigSource;
  private Binding<PackageAssistant> packageAssistant;
  private Binding<Provider<ImageLoader>> imageLoaderProvider;
  private Binding<AbstractTile> supertype;

  public AppTile$$InjectAdapter() {
    // Members key only. Tiles are instantiated elsewhere, and this binding just fills their
    // fields.
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.AppTile", false, AppTile.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker linker) {
    // Unqualified keys, unlike ListTabPage's named ones. Each must match the field's type text
    // exactly.
    storeConfigSource = (Binding<StoreConfigSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.StoreConfigSource", AppTile.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", AppTile.class, getClass().getClassLoader());
    // A Provider key lets the tile obtain an ImageLoader at each image load instead of holding
    // one.
    imageLoaderProvider = (Binding<Provider<ImageLoader>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.ImageLoader>", AppTile.class, getClass().getClassLoader());
    // Superclass members binding, so AbstractTile's injections run inside the same injectMembers
    // call.
    supertype  = (Binding<AbstractTile>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.AbstractTile", AppTile.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(storeConfigSource);
    injectMembersBindings.add(packageAssistant);
    injectMembersBindings.add(imageLoaderProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(final AppTile object) {
    object.storeConfigSource = storeConfigSource.get();
    object.packageAssistant = packageAssistant.get();
    object.imageLoaderProvider = imageLoaderProvider.get();
    // Runs after this class's own fields are set.
    supertype.injectMembers(object);
  }
}
