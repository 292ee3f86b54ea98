package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;

/**
 * Dagger binding for Download, not a singleton. Its key strings use binary names with $ for nested
 * classes, so they must follow any rename of the wrapper class.
 */
public final class Download$$InjectAdapter extends Binding<Download> implements Provider<Download> {
  private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> intentWrapperProvider;

  public Download$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Download", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Download", false, Download.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Download: direct constructor injection
    intentWrapperProvider = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", Download.class, getClass().getClassLoader());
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
  @Override public Download get() {
    // Passes the provider itself, so Download requests a wrapper for each link.
    Download result = new Download(intentWrapperProvider.get());
    // Download: no fields to inject
    return result;
  }

}
