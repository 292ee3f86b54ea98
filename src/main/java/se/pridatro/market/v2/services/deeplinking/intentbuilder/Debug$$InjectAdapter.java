package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.DebugActivityModule;

/**
 * Dagger binding for Debug. It is not a singleton, so each lookup through the object graph
 * constructs a new Debug.
 */
public final class Debug$$InjectAdapter extends Binding<Debug> implements Provider<Debug> {
  private Binding<Provider<DebugActivityModule.IntentWrapper>> intentWrapperProvider;

  public Debug$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Debug", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Debug", false, Debug.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Debug: direct constructor injection
    intentWrapperProvider = (Binding<Provider<DebugActivityModule.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.DebugActivityModule$IntentWrapper>", Debug.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The only dependency is a get binding; Debug has no injected fields, so no members bindings
    // are added.
    getBindings.add(intentWrapperProvider);
  }

  /**
   * Returns a new instance of the requested class.
   */
  @Override public Debug get() {
    Debug result = new Debug(intentWrapperProvider.get());
    // Debug: no fields to inject
    return result;
  }

}
