package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which implements {@link javax.inject.Provider} for
 * <em>{@link se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager}</em>.
 */
public final class InputCreditCardDialogManager$$InjectAdapter extends Binding<InputCreditCardDialogManager>
        implements Provider<InputCreditCardDialogManager> {
  /**
   * Resolved in attach() and used only as a constructor argument.
   */
  private Binding<Activity> activity;

  public InputCreditCardDialogManager$$InjectAdapter() {
    // The false flag makes this binding unscoped, so every get() builds a new manager.
    super("se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager", "members/se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager", false, se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // The graph must hold a binding for android.app.Activity, or linking fails.
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Activity is a constructor dependency, so it belongs to the get-bindings set rather than the
    // members set.
    getBindings.add(activity);
  }

  /**
   * Used internally to create instances.  Requests all dependencies and
   * injects them as necessary.
   */
  @Override
  public InputCreditCardDialogManager get() {
    return new InputCreditCardDialogManager(activity.get());
  }

}
