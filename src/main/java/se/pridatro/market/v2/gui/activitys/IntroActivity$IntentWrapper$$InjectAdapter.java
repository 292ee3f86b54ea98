package se.pridatro.market.v2.gui.activitys;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.util.IntentWrapper;

/**
 * A {@code dagger.internal.Binding<T>} implementation which uses Dagger's new style internal APIs.
 */
public final class IntroActivity$IntentWrapper$$InjectAdapter extends Binding<IntroActivity.IntentWrapper> implements Provider<IntroActivity.IntentWrapper>, MembersInjector<IntroActivity.IntentWrapper> {
  private Binding<IntentWrapper> supertype;

  public IntroActivity$IntentWrapper$$InjectAdapter() {
    // Not a singleton: each get builds a fresh wrapper through the @Inject no-arg constructor.
    super("se.pridatro.market.v2.gui.activitys.IntroActivity$IntentWrapper", "members/se.pridatro.market.v2.gui.activitys.IntroActivity$IntentWrapper", NOT_SINGLETON, IntroActivity.IntentWrapper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Requests the base IntentWrapper members binding by its "members/" key.
    supertype = (Binding<IntentWrapper>) linker.requestBinding("members/se.pridatro.market.v2.util.IntentWrapper", IntroActivity.IntentWrapper.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather all dependencies of the given {@code Set}.
   * The returned {@code Set} should contain all (direct and transitive) {@code Binding}s needed by this {@code Binding}.
   * Typically (and specifically for {@code MembersInjector<T>}), only the dependencies needed by {@code Binding#injectMembers(T)}
   * if present on the {@code Set}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance, injecting its dependencies.
   */
  @Override
  public IntroActivity.IntentWrapper get() {
    IntroActivity.IntentWrapper result = new IntroActivity.IntentWrapper();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(IntroActivity.IntentWrapper object) {
    supertype.injectMembers(object);
  }
}
