/*
 * Provides and injects TestDialog.VerifyPINCode through Dagger. After attach resolves the
 * LayoutDialogManager.LayoutDialog members binding, getDependencies reports it, and get creates a
 * dialog and runs injectMembers on it. Injection is entirely delegated to the superclass binding,
 * as VerifyPINCode declares no injected fields.
 */
package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TestDialog$VerifyPINCode$$InjectAdapter extends Binding<TestDialog.VerifyPINCode> implements Provider<TestDialog.VerifyPINCode>, MembersInjector<TestDialog.VerifyPINCode> {
  private Binding<LayoutDialogManager.LayoutDialog> supertype;

  public TestDialog$VerifyPINCode$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.TestDialog$VerifyPINCode", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$VerifyPINCode", false, TestDialog.VerifyPINCode.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<LayoutDialogManager.LayoutDialog>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.LayoutDialogManager$LayoutDialog", TestDialog.VerifyPINCode.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public TestDialog.VerifyPINCode get() {
    // Creation and injection happen back to back, so a caller never receives an uninjected dialog.
    TestDialog.VerifyPINCode result = new TestDialog.VerifyPINCode();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TestDialog.VerifyPINCode object) {
    supertype.injectMembers(object);
  }

}
