package se.pridatro.market.v2.gui.components;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;

/**
 * A {@link dagger.internal.Binding} implementation which injects members of {@link se.pridatro.market.v2.gui.components.TileCarousel}.
 */
public final class TileCarousel$$InjectAdapter extends Binding<TileCarousel> implements MembersInjector<TileCarousel> {
  private Binding<TileFactory> tileFactory;
  private Binding<TileClickListener> tileClickListener;
  private Binding<Component> supertype;

  public TileCarousel$$InjectAdapter() {
    // Members-only binding: there is no provide key, and it is not a singleton.
    super(null, "members/se.pridatro.market.v2.gui.components.TileCarousel", false, TileCarousel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // These keys must match the @Named("default") qualifiers on the TileCarousel fields.
    tileFactory = (Binding<TileFactory>) linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", TileCarousel.class, getClass().getClassLoader());
    tileClickListener = (Binding<TileClickListener>) linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener", TileCarousel.class, getClass().getClassLoader());
    // Links the base Component's member injection, so its fields are filled too.
    supertype = (Binding<Component>) linker.requestBinding("members/se.pridatro.market.v2.gui.Component", TileCarousel.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   * Dependencies will only be populated if the {@link dagger.internal.Linker}
   * is passed to the {@link #attach} method.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member injections, so none go into getBindings.
    injectMembersBindings.add(tileFactory);
    injectMembersBindings.add(tileClickListener);
    injectMembersBindings.add(supertype);
  }

  /**
   * Inject fields into {@code TileCarousel}, then lets the supertype's
   * binding inject the members of the base type.
   */
  @Override
  public void injectMembers(TileCarousel object) {
    // The subclass fields are set first, then the superclass members via supertype.
    object.tileFactory = tileFactory.get();
    object.tileClickListener = tileClickListener.get();
    supertype.injectMembers(object);
  }

}
