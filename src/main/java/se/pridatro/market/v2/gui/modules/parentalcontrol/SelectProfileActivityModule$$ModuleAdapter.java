/*
 * Lets Dagger 1 use SelectProfileActivityModule's provider without reflection. The graph first
 * calls getBindings to register the binding under the ActivityManager key. The linker then calls
 * attach on that binding to resolve the manager binding, and getDependencies to report it. Only
 * after that may get() run, which passes the built manager through module.provideActivityManager.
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
 * Adapter of SelectProfileActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the SelectProfileActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class SelectProfileActivityModule$$ModuleAdapter extends ModuleAdapter<SelectProfileActivityModule> {
  /**
   * The members/ prefix marks a request to inject the fields of SelectProfileActivity; there are
   * no static injections and no included modules.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.SelectProfileActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public SelectProfileActivityModule$$ModuleAdapter() {
    super(SelectProfileActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public SelectProfileActivityModule newModule() {
    return new SelectProfileActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, SelectProfileActivityModule module) {
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final SelectProfileActivityModule module;
    private Binding<SelectProfileActivityModule.SelectProfileActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(SelectProfileActivityModule module) {
      // NOT_SINGLETON means this binding keeps no instance of its own and asks the manager binding
      // again on every get(); setLibrary(true) matches the module's library flag.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // The key is the nested class's binary name with $, and the module class is named as the one
      // that requires it.
      manager = (Binding<SelectProfileActivityModule.SelectProfileActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule$SelectProfileActivityManager", SelectProfileActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // manager stays null until attach has run, so get() depends on the linker having attached
      // this binding first.
      return module.provideActivityManager(manager.get());
    }
  }
}
