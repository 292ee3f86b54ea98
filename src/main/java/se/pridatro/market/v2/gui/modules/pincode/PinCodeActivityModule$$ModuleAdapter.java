/*
 * Registers PinCodeActivityModule with Dagger's runtime. The adapter creates the module, and
 * getBindings adds a single binding keyed by ActivityManager. While linking, attach requests the
 * binding of PinCodeActivityManager, and getDependencies exposes it. get then obtains a manager
 * from it and returns it through the module's provideActivityManager.
 */
package se.pridatro.market.v2.gui.modules.pincode;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import se.pridatro.market.v2.gui.managers.ActivityManager;

/**
 * Adapter for PinCodeActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class PinCodeActivityModule$$ModuleAdapter extends ModuleAdapter<PinCodeActivityModule> {
  /**
   * Members-injection key of PinCodeActivity, the class the module's injects lists.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.PinCodeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public PinCodeActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(PinCodeActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public PinCodeActivityModule newModule() {
    return new PinCodeActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PinCodeActivityModule module) {
    // The key has to equal the name of ActivityManager, the provider method's return type, for
    // injections of that interface to resolve here.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final PinCodeActivityModule module;
    /**
     * Set by attach; before that, get would fail on a null binding.
     */
    private Binding<PinCodeActivityModule.PinCodeActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(PinCodeActivityModule module) {
      // Names the key, the NOT_SINGLETON scope, and the module class and method behind this
      // binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule", "provideActivityManager");
      this.module = module;
      // Matches library = true on the module.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Uses the '$' binary name of the nested manager class as the key, with
      // PinCodeActivityModule as the requesting class.
      manager = (Binding<PinCodeActivityModule.PinCodeActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule$PinCodeActivityManager", PinCodeActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only the manager binding is needed to provide the value.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Each request fetches a manager from its binding and lets the module's method return it as
      // ActivityManager.
      return module.provideActivityManager(manager.get());
    }
  }
}
