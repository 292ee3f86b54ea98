/*
 * Connects KidProfileViewActivityModule to a Dagger object graph. The constructor names
 * KidProfileViewActivity for field injection. newModule builds the module, and getBindings adds a
 * single provides binding for ActivityManager. In attach that binding asks the linker for the
 * KidProfileViewActivityManager binding, and it reports that binding as its only dependency. Each
 * get fetches a manager and returns it through provideActivityManager.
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
 * Adapter of KidProfileViewActivityModule: its activity as the entry point, and the screen's ActivityManager, which is
 * the KidProfileViewActivityManager built by its @Inject constructor. complete = false and library = true as in the
 * annotation.
 */
public final class KidProfileViewActivityModule$$ModuleAdapter extends ModuleAdapter<KidProfileViewActivityModule> {
  /**
   * The members/ key marks KidProfileViewActivity for field injection; it is this module's entry
   * point into the graph.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.parentcontrol.KidProfileViewActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public KidProfileViewActivityModule$$ModuleAdapter() {
    super(KidProfileViewActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public KidProfileViewActivityModule newModule() {
    return new KidProfileViewActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, KidProfileViewActivityModule module) {
    // Filed under the ActivityManager key, so a graph built with this module answers
    // ActivityManager requests with this binding.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final KidProfileViewActivityModule module;
    private Binding<KidProfileViewActivityModule.KidProfileViewActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(KidProfileViewActivityModule module) {
      // NOT_SINGLETON: this binding holds no instance of its own, so a fresh manager or not
      // depends on the manager's binding.
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.modules.parentalcontrol.KidProfileViewActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // The manager is built by its @Inject constructor, which needs an Activity from the graph;
      // its field-injected ParentalControl is also filled through this binding. get reads this
      // field, so attach must come first.
      manager = (Binding<KidProfileViewActivityModule.KidProfileViewActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.modules.parentalcontrol.KidProfileViewActivityModule$KidProfileViewActivityManager", KidProfileViewActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the manager binding as a dependency lets the linker verify that it resolves
      // before use.
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      // The module method returns the same manager, typed as ActivityManager.
      return module.provideActivityManager(manager.get());
    }
  }
}
