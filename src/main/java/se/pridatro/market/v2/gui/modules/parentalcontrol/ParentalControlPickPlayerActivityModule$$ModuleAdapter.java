/*
 * Gives Dagger's graph the pick-player screen's bindings. ParentalControlPickPlayerActivity is
 * listed as a members-injection entry point. ActivityManager is provided by passing
 * ParentalControlPickPlayerActivityModule's manager through provideActivityManager. newModule
 * creates the module instance, and getBindings passes it to the provides adapter. attach must
 * resolve the manager binding before get can use it, because the field that holds that binding
 * starts out null. Nothing is cached here, so each get is a fresh call to the module method.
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
 * Adapter of ParentalControlPickPlayerActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the ParentalControlPickPlayerActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class ParentalControlPickPlayerActivityModule$$ModuleAdapter extends ModuleAdapter<ParentalControlPickPlayerActivityModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPickPlayerActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * There are no included modules and no static injections, so anything else the manager needs
   * must come from the graph this module is added to.
   */
  private static final Class<?>[] INCLUDES = {  };

  public ParentalControlPickPlayerActivityModule$$ModuleAdapter() {
    // complete = false lets the module's dependencies stay unresolved here; library = true keeps
    // unused bindings from being reported.
    super(ParentalControlPickPlayerActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public ParentalControlPickPlayerActivityModule newModule() {
    return new ParentalControlPickPlayerActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ParentalControlPickPlayerActivityModule module) {
    // Binds under ActivityManager's plain class name with no qualifier, the key an injected
    // ActivityManager field resolves to.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ParentalControlPickPlayerActivityModule module;
    private Binding<ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ParentalControlPickPlayerActivityModule module) {
      // NOT_SINGLETON: each get calls the provider method again. The module and method names are
      // used to label this binding in errors.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule", "provideActivityManager");
      this.module = module;
      // Marks this binding as library as well, so graph validation stays quiet if nothing asks for
      // it.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Looked up by binary name, with '$' for the nested class; the module class is given as the
      // requester so that failures name it.
      manager = (Binding<ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule$ParentalControlPickPlayerActivityManager", ParentalControlPickPlayerActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported as a dependency so that validation checks the manager binding can be built.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Whether two calls share a manager depends on the manager's binding, not on this wrapper.
      return module.provideActivityManager(manager.get());
    }
  }
}
