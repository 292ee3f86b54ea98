/*
 * Dagger members-injection binding for RefreshableTileViewer. attach must run first, resolving
 * each dependency by its string key through the Linker. getDependencies then reports those
 * bindings, and injectMembers copies their values into the view's fields before handing the same
 * object to the TileViewer binding.
 */
package se.pridatro.market.v2.gui.components;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.util.NetworkUtils;

/**
 * A binding representing a members injector for {@link RefreshableTileViewer}.
 */
public final class RefreshableTileViewer$$InjectAdapter extends Binding<RefreshableTileViewer> implements MembersInjector<RefreshableTileViewer> {
  private Binding<AppTileSource> appTileSource;
  private Binding<NetworkUtils> networkUtils;
  private Binding<TileFactory> tileFactory;
  /**
   * Binding for the parent class's members. It is used only to continue injection after this
   * class's own fields are set.
   */
  private Binding<TileViewer> supertype;

  public RefreshableTileViewer$$InjectAdapter() {
    // The key carries the "members/" prefix, the provides key is null, and singleton is false,
    // matching a binding that only injects fields.
    super(null, "members/se.pridatro.market.v2.gui.components.RefreshableTileViewer", false, RefreshableTileViewer.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    appTileSource = (Binding<AppTileSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.AppTileSource", RefreshableTileViewer.class, getClass().getClassLoader());
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", RefreshableTileViewer.class, getClass().getClassLoader());
    // The key includes the @Named("default") qualifier, so it resolves only to the TileFactory
    // bound under that name.
    tileFactory = (Binding<TileFactory>) linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", RefreshableTileViewer.class, getClass().getClassLoader());
    supertype = (Binding<TileViewer>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.TileViewer", RefreshableTileViewer.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependencies for linked-objects at run time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appTileSource);
    injectMembersBindings.add(networkUtils);
    injectMembersBindings.add(tileFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Copies the ready values into the fields and injects the supertype's members.
   */
  @Override public void injectMembers(RefreshableTileViewer object) {
    // The fields are assigned directly, which needs them to be non-private in
    // RefreshableTileViewer, as its protected declarations are. The supertype is injected after
    // this class's own fields.
    object.appTileSource = appTileSource.get();
    object.networkUtils = networkUtils.get();
    object.tileFactory = tileFactory.get();
    supertype.injectMembers(object);
  }
}
