/*
 * Lets Dagger 1 use ParentalControlSetPinCodeActivityModule's provider of ActivityManager without
 * reflection. getBindings adds the provides binding under the ActivityManager key. The linker then
 * calls attach to look up the binding of ParentalControlSetPinCodeActivityManager, and
 * getDependencies reports that binding for the graph's checks. get() passes the manager it
 * supplies to module.provideActivityManager.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol.pincode;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.managers.ActivityManager;

/**
 * Adapter of ParentalControlSetPinCodeActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the ParentalControlSetPinCodeActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class ParentalControlSetPinCodeActivityModule$$ModuleAdapter extends ModuleAdapter<ParentalControlSetPinCodeActivityModule> {
  /**
   * The injected activity is ParentalControlPinCodeActivity; the members/ prefix marks a request
   * to inject its fields.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPinCodeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public ParentalControlSetPinCodeActivityModule$$ModuleAdapter() {
    // The flags follow the module annotation: it overrides nothing, includes nothing, and, being
    // incomplete, may rely on the Activity binding from elsewhere in the graph.
    super(ParentalControlSetPinCodeActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public ParentalControlSetPinCodeActivityModule newModule() {
    return new ParentalControlSetPinCodeActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ParentalControlSetPinCodeActivityModule module) {
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ParentalControlSetPinCodeActivityModule module;
    private Binding<ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ParentalControlSetPinCodeActivityModule module) {
      // NOT_SINGLETON means no instance is kept here, so each get() goes back to the manager
      // binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Requested by the nested class's binary name, with the module class given as the one that
      // requires it.
      manager = (Binding<ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule$ParentalControlSetPinCodeActivityManager", ParentalControlSetPinCodeActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Requires attach to have run first; until then manager is null.
      return module.provideActivityManager(manager.get());
    }
  }
}
