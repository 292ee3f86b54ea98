package se.pridatro.market.v2.gui.activitys;

import com.github.paolorotolo.appintro.AppIntro2;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * A {@code dagger.internal.Binding<IntroActivity>} implementation which uses Dagger's new style internal APIs.
 */
public final class IntroActivity$$InjectAdapter extends Binding<IntroActivity> implements Provider<IntroActivity>, MembersInjector<IntroActivity> {
  private Binding<PridatroTracker> pridatroTracker;
  private Binding<LanguageService> languageService;
  private Binding<ZoneService> zoneService;
  private Binding<AppIntro2> supertype;

  public IntroActivity$$InjectAdapter() {
    // Provider key is the class name and members key has the "members/" prefix; every get returns
    // a new instance.
    super("se.pridatro.market.v2.gui.activitys.IntroActivity", "members/se.pridatro.market.v2.gui.activitys.IntroActivity", NOT_SINGLETON, IntroActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", IntroActivity.class, getClass().getClassLoader());
    languageService = (Binding<LanguageService>) linker.requestBinding("se.pridatro.market.v2.services.language.LanguageService", IntroActivity.class, getClass().getClassLoader());
    zoneService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", IntroActivity.class, getClass().getClassLoader());
    // Members-only binding for the superclass, looked up by its "members/" key.
    supertype = (Binding<AppIntro2>) linker.requestBinding("members/com.github.paolorotolo.appintro.AppIntro2", IntroActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather all dependencies of the given {@code Set}.
   * The returned {@code Set} should contain all (direct and transitive) {@code Binding}s needed by this {@code Binding}.
   * Typically (and specifically for {@code MembersInjector<T>}), only the dependencies needed by {@code Binding#injectMembers(T)}
   * if present on the {@code Set}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only injectMembers has dependencies here; getBindings stays untouched because construction
    // needs none.
    injectMembersBindings.add(pridatroTracker);
    injectMembersBindings.add(languageService);
    injectMembersBindings.add(zoneService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance, injecting its dependencies.
   */
  @Override
  public IntroActivity get() {
    IntroActivity result = new IntroActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(IntroActivity object) {
    // The activity's own fields are set first, then superclass members are injected.
    object.pridatroTracker = pridatroTracker.get();
    object.languageService = languageService.get();
    object.zoneService = zoneService.get();
    supertype.injectMembers(object);
  }
}
