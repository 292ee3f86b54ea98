/*
 * Supplies Dagger field injection for TileViewer. attach asks the linker for the TileFactory bound
 * under the name "default" and for the members binding of Component. getDependencies reports both
 * as members-injection dependencies. injectMembers sets tileFactory and then lets the supertype
 * binding fill the inherited fields. attach must run before injectMembers, since both bindings
 * stay null until then.
 */
package se.pridatro.market.v2.gui.components;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;

/**
 * A {@link Binding} for {@link TileViewer} based on the injectable
 * fields declared therein. This specialization integrates with field
 * dependency injection via {@link MembersInjector}.
 */
public final class TileViewer$$InjectAdapter extends Binding<TileViewer>
    implements MembersInjector<TileViewer> {
  private Binding<TileFactory> tileFactory;
  private Binding<Component> supertype;

  /**
   * Creates a binding for {@link TileViewer}.
   */
  public TileViewer$$InjectAdapter() {
    // There is no provider key because this binding only injects fields of an instance created
    // elsewhere, and NOT_SINGLETON means nothing is cached.
    super(null, "members/se.pridatro.market.v2.gui.components.TileViewer",
        NOT_SINGLETON, TileViewer.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    tileFactory = (Binding<TileFactory>)linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", TileViewer.class, getClass().getClassLoader());
    supertype = (Binding<Component>)linker.requestBinding(
        "members/se.pridatro.market.v2.gui.Component", TileViewer.class,
        getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tileFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * The own field is set before the supertype's members are injected, so inherited injection sees
   * tileFactory already filled.
   */
  @Override public void injectMembers(TileViewer object) {
    object.tileFactory = tileFactory.get();
    supertype.injectMembers(object);
  }
}
