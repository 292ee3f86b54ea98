package se.pridatro.market.v2.gui.activitys;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<Lifecycle>} implementation which uses Dagger's new style internal APIs.
 */
public final class Lifecycle$$InjectAdapter extends Binding<Lifecycle> implements Provider<Lifecycle> {
  public Lifecycle$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.activitys.Lifecycle", "members/se.pridatro.market.v2.gui.activitys.Lifecycle", NOT_SINGLETON, Lifecycle.class);
  }

  /**
   * Returns a fully-initialized instance, injecting its dependencies.
   */
  @Override
  public Lifecycle get() {
    // Not a singleton, so every get creates a separate set of subjects.
    return new Lifecycle();
  }
}
