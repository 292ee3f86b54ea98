package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;

/**
 * A {@link Binding} implementation which implements both {@link javax.inject.Provider} for
 * <em>{@link se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment}</em>
 * and {@link dagger.MembersInjector} of all injectable fields and their superclass injectable fields.
 * <p>
 * Injectable fields are, in order:
 * <ul>
 * <li>{@link se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment#browseIntents browseIntents}
 * <li>{@link se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment#creditCardScannerHolder creditCardScannerHolder}
 * </ul>
 */
public final class InputCreditCardDialogManager$InputCreditCardDialogFragment$$InjectAdapter extends Binding<InputCreditCardDialogManager.InputCreditCardDialogFragment> implements Provider<InputCreditCardDialogManager.InputCreditCardDialogFragment>, MembersInjector<InputCreditCardDialogManager.InputCreditCardDialogFragment> {
  /**
   * Providers are injected rather than instances, so the fragment can call get() for each use.
   */
  private Binding<Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper>> browseIntents;
  private Binding<Provider<CreditCardScannerHolder>> creditCardScannerHolder;
  private Binding<AbstractDialogFragment> supertype;

  public InputCreditCardDialogManager$InputCreditCardDialogFragment$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager$InputCreditCardDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager$InputCreditCardDialogFragment", false, se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    browseIntents = (Binding<Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.WebTileActivityModule$WebTileActivityManager$IntentWrapper>", se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment.class, getClass().getClassLoader());
    creditCardScannerHolder = (Binding<Provider<CreditCardScannerHolder>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder>", se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment.class, getClass().getClassLoader());
    // The two flags let the superclass binding exist even when AbstractDialogFragment has no
    // injectable members of its own.
    supertype = (Binding<AbstractDialogFragment>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment", se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both fields are injected members and the constructor takes no arguments, so nothing goes
    // into the get-bindings set.
    injectMembersBindings.add(browseIntents);
    injectMembersBindings.add(creditCardScannerHolder);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to create instances.  Requests all dependencies and
   * injects them as necessary.
   */
  @Override
  public InputCreditCardDialogManager.InputCreditCardDialogFragment get() {
    // A fragment built here gets its fields injected at once. An instance created directly, as in
    // showDialog, gets them only through injectMembers.
    se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment result = new se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager.InputCreditCardDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * as well as any inherited from its superclass.
   *
   * @param object An object of type InputCreditCardDialogFragment
   */
  @Override
  public void injectMembers(InputCreditCardDialogManager.InputCreditCardDialogFragment object) {
    // Fields are assigned in the order listed in the class comment above, browseIntents first.
    object.browseIntents = browseIntents.get();
    object.creditCardScannerHolder = creditCardScannerHolder.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
