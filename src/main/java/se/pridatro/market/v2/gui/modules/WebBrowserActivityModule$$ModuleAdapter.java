/*
 * Plugs WebBrowserActivityModule into Dagger's object graph. It gives WebBrowserActivity as the
 * type whose members are injected, creates the module on request, and adds one binding that
 * supplies ActivityManager. That binding fetches a WebBrowserActivityManager from the graph and
 * returns it through the module's provideActivityManager. attach must link the manager binding
 * before get is used.
 */
package se.pridatro.market.v2.gui.modules;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import se.pridatro.market.v2.gui.managers.ActivityManager;

/**
 * Adapter for WebBrowserActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class WebBrowserActivityModule$$ModuleAdapter extends ModuleAdapter<WebBrowserActivityModule> {
  /**
   * The members/ key means the activity is injected into (its fields are set); it is not itself
   * provided.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.WebBrowserActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public WebBrowserActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(WebBrowserActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public WebBrowserActivityModule newModule() {
    return new WebBrowserActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, WebBrowserActivityModule module) {
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final WebBrowserActivityModule module;
    private Binding<WebBrowserActivityModule.WebBrowserActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(WebBrowserActivityModule module) {
      // NOT_SINGLETON: get calls the provider method on every request. The two names identify the
      // module and method behind the binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.WebBrowserActivityModule", "provideActivityManager");
      this.module = module;
      // Library bindings may go unused without validation reporting them.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The lookup uses the nested class's binary name with $, with the module named as the
      // requiring class.
      manager = (Binding<WebBrowserActivityModule.WebBrowserActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.WebBrowserActivityModule$WebBrowserActivityManager", WebBrowserActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring the manager here makes graph validation check that it can be supplied.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Calling this before attach would hit a null manager.
      return module.provideActivityManager(manager.get());
    }
  }
}
