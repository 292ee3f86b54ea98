package se.pridatro.market.v2.gui.components.tiles.factory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link TopListTileFactory}.
 */
public final class TopListTileFactory$$InjectAdapter extends Binding<TopListTileFactory> implements Provider<TopListTileFactory>, MembersInjector<TopListTileFactory> {
  /**
   * Binding used only to inject members declared by the superclass DefaultTileFactory.
   */
  private Binding<DefaultTileFactory> supertype;

  public TopListTileFactory$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so every get() builds a new factory.
    super("se.pridatro.market.v2.gui.components.tiles.factory.TopListTileFactory", "members/se.pridatro.market.v2.gui.components.tiles.factory.TopListTileFactory", false, TopListTileFactory.class);
  }

  /**
   * Used internally link bindings/provision methods.
   */
  @Override
  public void attach(Linker linker) {
    // The superclass is requested by its members key. The false flag lets it have no injectable
    // members.
    supertype = (Binding<DefaultTileFactory>)linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.factory.DefaultTileFactory", TopListTileFactory.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The superclass binding goes in the members set, not the get set, because it is used only for
    // member injection.
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   * Other bindings requested by the constructor must be linked.
   */
  @Override
  public TopListTileFactory get() {
    TopListTileFactory result = new TopListTileFactory();
    // Superclass members are injected before the instance is handed out.
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code instance}.
   * Ignores the presence or absence of an injectable constructor.
   */
  @Override
  public void injectMembers(TopListTileFactory object) {
    // TopListTileFactory declares no injected members of its own, so injection only delegates to
    // the superclass.
    supertype.injectMembers(object);
  }

}
