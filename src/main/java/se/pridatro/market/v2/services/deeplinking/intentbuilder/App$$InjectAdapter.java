package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;

/**
 * Dagger binding for App. The third constructor argument marks it as not a singleton, so every
 * request builds a new App.
 */
public final class App$$InjectAdapter extends Binding<App> implements Provider<App> {
  private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> intentWrapperProvider;

  public App$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.App", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.App", false, App.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // App: direct constructor injection
    intentWrapperProvider = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", App.class, getClass().getClassLoader());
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
  @Override public App get() {
    // Hands App the provider itself rather than a single wrapper, so a wrapper is requested on
    // each buildIntent call.
    App result = new App(intentWrapperProvider.get());
    // App: no fields to inject
    return result;
  }

}
