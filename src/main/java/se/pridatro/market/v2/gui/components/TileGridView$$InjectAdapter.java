/*
 * Fills the @Named("default") tileFactory field of a TileGridView through the injection linker,
 * then passes the same object to the members binding of Component. attach must run before
 * injectMembers, because attach is where both bindings are looked up. getDependencies then reports
 * both to the linker as members dependencies so they are resolved before injection.
 */
package se.pridatro.market.v2.gui.components;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;

public final class TileGridView$$InjectAdapter extends Binding<TileGridView>
    implements MembersInjector<TileGridView> {
  private Binding<TileFactory> tileFactory;
  private Binding<Component> supertype;

  public TileGridView$$InjectAdapter() {
    super(null, "members/se.pridatro.market.v2.gui.components.TileGridView", false, se.pridatro.market.v2.gui.components.TileGridView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The factory is looked up under the "default" name qualifier, matching the @Named annotation
    // on the field.
    tileFactory = (Binding<TileFactory>) linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", se.pridatro.market.v2.gui.components.TileGridView.class, getClass().getClassLoader());
    supertype = (Binding<Component>) linker.requestBinding("members/se.pridatro.market.v2.gui.Component", se.pridatro.market.v2.gui.components.TileGridView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tileFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(TileGridView object) {
    // The field is set first, and then the supertype binding fills the fields that Component
    // itself declares for injection.
    object.tileFactory = tileFactory.get();
    supertype.injectMembers(object);
  }

}
