/*
 * Gives Dagger's runtime graph the ActivityManager of ZoneSelectActivity. The adapter makes the
 * activity an entry point for field injection and contributes the one ActivityManager binding.
 * That binding is linked to ZoneSelectActivityManager and on each request returns a new manager
 * through the module's provideActivityManager.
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
 * Adapter for ZoneSelectActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class ZoneSelectActivityModule$$ModuleAdapter extends ModuleAdapter<ZoneSelectActivityModule> {
  /**
   * Members key of ZoneSelectActivity, so that the graph can inject that activity's fields.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.ZoneSelectActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ZoneSelectActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(ZoneSelectActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ZoneSelectActivityModule newModule() {
    return new ZoneSelectActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ZoneSelectActivityModule module) {
    // Any injection point in this graph asking for ActivityManager is served by this binding.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ZoneSelectActivityModule module;
    private Binding<ZoneSelectActivityModule.ZoneSelectActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ZoneSelectActivityModule module) {
      // Not a singleton: each get() produces another manager.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Must run before get(), which would otherwise meet a null manager; the nested manager is
      // named by its binary name with $.
      manager = (Binding<ZoneSelectActivityModule.ZoneSelectActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule$ZoneSelectActivityManager", ZoneSelectActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so that the linker attaches and checks the manager binding together with this
      // one.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // The manager comes from its @Inject constructor with the graph's Activity and then passes
      // through the module unchanged.
      return module.provideActivityManager(manager.get());
    }
  }
}
