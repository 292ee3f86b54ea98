package se.pridatro.market.v2.gui.activitys;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import se.pridatro.market.v2.gui.managers.ActivityManager;

/**
 * Adapter for ASESubscribeActivityModule. Its flags and keys have to match that module's annotation and its
 * provider method.
 */
public final class ASESubscribeActivityModule$$ModuleAdapter extends ModuleAdapter<ASESubscribeActivityModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.activitys.ASESubscribeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ASESubscribeActivityModule$$ModuleAdapter() {
    // Arguments in order: injects, static injections, overrides, includes, complete, library.
    super(ASESubscribeActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ASESubscribeActivityModule newModule() {
    return new ASESubscribeActivityModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ASESubscribeActivityModule module) {
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.managers.ActivityManager", new ProvideActivityManagerProvidesAdapter(module));
  }

  public static final class ProvideActivityManagerProvidesAdapter extends ProvidesBinding<ActivityManager>
      implements Provider<ActivityManager> {
    private final ASESubscribeActivityModule module;
    private Binding<ASESubscribeActivityModule.ASESubscribeActivityManager> manager;

    public ProvideActivityManagerProvidesAdapter(ASESubscribeActivityModule module) {
      super("se.pridatro.market.v2.gui.managers.ActivityManager", NOT_SINGLETON, "se.pridatro.market.v2.gui.activitys.ASESubscribeActivityModule", "provideActivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      manager = (Binding<ASESubscribeActivityModule.ASESubscribeActivityManager>) linker.requestBinding("se.pridatro.market.v2.gui.activitys.ASESubscribeActivityModule$ASESubscribeActivityManager", ASESubscribeActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(manager);
    }

    @Override
    public ActivityManager get() {
      return module.provideActivityManager(manager.get());
    }
  }
}
