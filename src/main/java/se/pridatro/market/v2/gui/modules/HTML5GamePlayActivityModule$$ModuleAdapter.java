/*
 * Registers HTML5GamePlayActivityModule's one provider method with the object graph. The adapter
 * lists the activity the module injects, creates the module, and contributes a single binding for
 * ActivityManager. At link time that binding looks up the HTML5GamePlayActivityManager binding and
 * reports it as its only dependency. Each get passes a value from it through
 * provideActivityManager.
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
 * Adapter for HTML5GamePlayActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class HTML5GamePlayActivityModule$$ModuleAdapter extends ModuleAdapter<HTML5GamePlayActivityModule> {
  /**
   * The members/ prefix keys field injection into the activity, not a provided instance of it.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.HTML5GamePlayActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  /**
   * Here false for overrides means this binding may not replace another one with the same key.
   */
  public HTML5GamePlayActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(HTML5GamePlayActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public HTML5GamePlayActivityModule newModule() {
    return new HTML5GamePlayActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, HTML5GamePlayActivityModule module) {
    // The key is the plain class name of ActivityManager, so it must equal the name the activity's
    // injected field asks for.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final HTML5GamePlayActivityModule module;
    private Binding<HTML5GamePlayActivityModule.HTML5GamePlayActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(HTML5GamePlayActivityModule module) {
      // The module and method names are used to describe the binding. NOT_SINGLETON keeps the
      // result uncached between get calls.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.HTML5GamePlayActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Uses the binary nested name with $. The module class is passed as the one that requires
      // the binding, for error reporting.
      manager = (Binding<HTML5GamePlayActivityModule.HTML5GamePlayActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.HTML5GamePlayActivityModule$HTML5GamePlayActivityManager", HTML5GamePlayActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The manager binding is the only dependency; the provider has no injected members of its
      // own.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // manager is null until attach has run, so get is only valid after linking.
      return module.provideActivityManager(manager.get());
    }
  }
}
