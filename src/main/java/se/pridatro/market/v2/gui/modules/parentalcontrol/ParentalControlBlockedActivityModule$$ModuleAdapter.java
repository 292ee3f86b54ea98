/*
 * Adds the blocked screen's dependencies to Dagger's graph: a members-injection entry point for
 * ParentalControlBlockedActivity and a provides binding for ActivityManager. That binding wraps
 * ParentalControlBlockedActivityManager. newModule makes the module instance that getBindings
 * gives to the provides adapter. The linker's attach step resolves the manager binding, and each
 * get call then routes a manager through provideActivityManager. The manager field is unset until
 * attach runs, so get depends on attach having come first.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.managers.ActivityManager;

/**
 * Adapter of ParentalControlBlockedActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the ParentalControlBlockedActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class ParentalControlBlockedActivityModule$$ModuleAdapter extends ModuleAdapter<ParentalControlBlockedActivityModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlBlockedActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * No modules are included, which is consistent with complete = false: some bindings the manager
   * needs must come from whatever graph this module is added to.
   */
  private static final Class<?>[] INCLUDES = {  };

  public ParentalControlBlockedActivityModule$$ModuleAdapter() {
    // The last argument, library = true, keeps this module's unused bindings from being reported
    // when the graph is validated.
    super(ParentalControlBlockedActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public ParentalControlBlockedActivityModule newModule() {
    return new ParentalControlBlockedActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ParentalControlBlockedActivityModule module) {
    // Contributed under the unqualified ActivityManager name, which is the key an injected
    // ActivityManager field looks up.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ParentalControlBlockedActivityModule module;
    private Binding<ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ParentalControlBlockedActivityModule module) {
      // NOT_SINGLETON: the provider method runs on every get, with no caching in this wrapper.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlBlockedActivityModule", "provideActivityManager");
      this.module = module;
      // The binding itself is also marked as library, matching the module setting, so it is not
      // flagged if nothing asks for it.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Resolves the manager through its own @Inject constructor binding, named with '$' because
      // it is a nested class.
      manager = (Binding<ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlBlockedActivityModule$ParentalControlBlockedActivityManager", ParentalControlBlockedActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring this dependency lets graph checks confirm the manager's constructor arguments
      // can all be supplied.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Turns the manager into the screen's ActivityManager; provideActivityManager returns it
      // unchanged.
      return module.provideActivityManager(manager.get());
    }
  }
}
