package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.WebTileActivityModule;

/**
 * Dagger binding for InternalWeb. It is not a singleton, so each lookup constructs a new builder.
 */
public final class InternalWeb$$InjectAdapter extends Binding<InternalWeb> implements Provider<InternalWeb> {
  private Binding<Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper>> intentWrapperProvider;

  public InternalWeb$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.InternalWeb", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.InternalWeb", false, InternalWeb.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // InternalWeb: direct constructor injection
    intentWrapperProvider = (Binding<Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.WebTileActivityModule$WebTileActivityManager$IntentWrapper>", InternalWeb.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
  }

  /**
   * Returns a new instance of the requested class.
   */
  @Override public InternalWeb get() {
    // Passes the provider itself rather than a wrapper, so a wrapper is obtained on each
    // buildIntent call.
    InternalWeb result = new InternalWeb(intentWrapperProvider.get());
    // InternalWeb: no fields to inject
    return result;
  }

}
