/*
 * Dagger members-injection binding for ListTabPage. attach resolves each field key through the
 * linker, and getDependencies reports those bindings for graph checking. injectMembers writes the
 * two provider fields and then hands the object to the TabPage binding. attach must run before
 * injectMembers, because the binding fields stay null until it has been called.
 */
package se.pridatro.market.v2.gui.components.tabs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;

public final class ListTabPage$$InjectAdapter extends Binding<ListTabPage> implements MembersInjector<ListTabPage> {
  private Binding<Provider<TileClickListener>> tileClickListener;
  private Binding<Provider<TileFactory>> tileFactoryProvider;
  private Binding<TabPage> supertype;

  public ListTabPage$$InjectAdapter() {
    // Only a members key is registered, with no provide key. The graph therefore uses this binding
    // to fill fields of ListTabPage instances created elsewhere, not to construct them.
    super(null, "members/se.pridatro.market.v2.gui.components.tabs.ListTabPage", false, ListTabPage.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker linker) {
    // The key text must match the field's qualifier and type exactly, here @Named("default")
    // together with the Provider wrapper.
    tileClickListener = (Binding<Provider<TileClickListener>>) linker.requestBinding("@javax.inject.Named(value=default)/javax.inject.Provider<se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener>",
        ListTabPage.class, getClass().getClassLoader());
    tileFactoryProvider = (Binding<Provider<TileFactory>>) linker.requestBinding("@javax.inject.Named(value=default)/javax.inject.Provider<se.pridatro.market.v2.gui.components.tiles.factory.TileFactory>",
        ListTabPage.class, getClass().getClassLoader());
    // Requests the superclass members binding, so TabPage's injections run as part of the same
    // injectMembers call.
    supertype  = (Binding<TabPage>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tabs.TabPage",
        ListTabPage.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tileClickListener);
    injectMembersBindings.add(tileFactoryProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(final ListTabPage object) {
    // Providers are stored instead of values, so ListTabPage calls get() only when it binds a
    // viewer.
    object.tileClickListener = tileClickListener.get();
    object.tileFactoryProvider = tileFactoryProvider.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
