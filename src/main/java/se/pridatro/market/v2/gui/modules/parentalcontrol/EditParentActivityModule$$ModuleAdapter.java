/*
 * Connects EditParentActivityModule to a Dagger object graph. The constructor lists
 * EditParentActivity for field injection. newModule makes the module, and getBindings adds one
 * provides binding for ActivityManager. That binding requests the EditParentActivityManager
 * binding in attach and reports it as its only dependency. Each get fetches a manager and returns
 * it through the module's provideActivityManager.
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
 * Adapter of EditParentActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the EditParentActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class EditParentActivityModule$$ModuleAdapter extends ModuleAdapter<EditParentActivityModule> {
  /**
   * The members/ key lets the graph inject EditParentActivity's fields; that activity is this
   * module's entry point.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.EditParentActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public EditParentActivityModule$$ModuleAdapter() {
    super(EditParentActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public EditParentActivityModule newModule() {
    return new EditParentActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, EditParentActivityModule module) {
    // Filed under the ActivityManager key, so any ActivityManager request in a graph that includes
    // this module resolves here.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final EditParentActivityModule module;
    private Binding<EditParentActivityModule.EditParentActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(EditParentActivityModule module) {
      // NOT_SINGLETON: this binding keeps no instance, so whether get yields a new manager depends
      // on the manager's own binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.EditParentActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Resolved through the manager's @Inject constructor, which takes an Activity from elsewhere
      // in the graph. get reads this field, so attach has to run first.
      manager = (Binding<EditParentActivityModule.EditParentActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.EditParentActivityModule$EditParentActivityManager", EditParentActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The single dependency reported is the manager binding, letting the linker check that it
      // can be satisfied.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // The module method returns the manager it is given, typed as ActivityManager.
      return module.provideActivityManager(manager.get());
    }
  }
}
