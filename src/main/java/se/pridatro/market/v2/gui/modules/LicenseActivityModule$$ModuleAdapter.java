/*
 * Adds LicenseActivityModule to the object graph. The adapter records LicenseActivity as the class
 * whose fields the module injects, creates the module, and registers one ActivityManager binding.
 * That binding, once linked, holds the LicenseActivityManager binding as its only dependency. It
 * returns that binding's value through the module's provideActivityManager on each get.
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
 * Adapter for LicenseActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class LicenseActivityModule$$ModuleAdapter extends ModuleAdapter<LicenseActivityModule> {
  /**
   * The members/ prefix refers to field injection of the activity.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.LicenseActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  /**
   * false, INCLUDES, false, true are overrides, includes, complete and library, in that order.
   */
  public LicenseActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(LicenseActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public LicenseActivityModule newModule() {
    return new LicenseActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, LicenseActivityModule module) {
    // Keyed by the plain ActivityManager class name, the same key the other screen modules use.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final LicenseActivityModule module;
    private Binding<LicenseActivityModule.LicenseActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(LicenseActivityModule module) {
      // NOT_SINGLETON: each get produces its result again instead of caching it.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.LicenseActivityModule", "provideActivityManager");
      this.module = module;
      // As a library binding it is not flagged when no one injects it.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The requested key uses the binary nested name with $ and names this module as requiring
      // it.
      manager = (Binding<LicenseActivityModule.LicenseActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.LicenseActivityModule$LicenseActivityManager", LicenseActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The only binding this one depends on.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Depends on manager having been set by attach.
      return module.provideActivityManager(manager.get());
    }
  }
}
