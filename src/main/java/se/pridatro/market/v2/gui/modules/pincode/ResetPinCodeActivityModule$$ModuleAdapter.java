/*
 * Registers ResetPinCodeActivityModule with Dagger's runtime. The adapter creates the module, and
 * getBindings contributes an ActivityManager binding for it. Linking calls attach, which requests
 * the binding of ResetPinCodeActivityManager, and getDependencies declares it. Each get then takes
 * a manager from that binding and routes it through the module's provideActivityManager.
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
 * Adapter for ResetPinCodeActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class ResetPinCodeActivityModule$$ModuleAdapter extends ModuleAdapter<ResetPinCodeActivityModule> {
  /**
   * Key for members injection of PinCodeResetActivity, the class the module's injects names.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.PinCodeResetActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ResetPinCodeActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(ResetPinCodeActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ResetPinCodeActivityModule newModule() {
    return new ResetPinCodeActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ResetPinCodeActivityModule module) {
    // Must be the qualified name of ActivityManager, what provideActivityManager returns, or
    // injections of that interface would not find this binding.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ResetPinCodeActivityModule module;
    /**
     * Filled in by attach, which has to run before get or getDependencies.
     */
    private Binding<ResetPinCodeActivityModule.ResetPinCodeActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ResetPinCodeActivityModule module) {
      // Identifies the key, the NOT_SINGLETON scope, and the module and provider method behind the
      // binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.pincode.ResetPinCodeActivityModule", "provideActivityManager");
      this.module = module;
      // Mirrors library = true in the module's annotation.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The nested manager class is looked up by its binary name with '$', requested on behalf of
      // ResetPinCodeActivityModule.
      manager = (Binding<ResetPinCodeActivityModule.ResetPinCodeActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.pincode.ResetPinCodeActivityModule$ResetPinCodeActivityManager", ResetPinCodeActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The manager is this binding's one dependency.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // Fetches a manager on each call and returns it through the module's method, as
      // ActivityManager.
      return module.provideActivityManager(manager.get());
    }
  }
}
