/*
 * Supplies TestDialog.SetPINCode instances to the Dagger graph. attach looks up the members
 * binding of LayoutDialogManager.LayoutDialog and getDependencies lists it for members injection.
 * get constructs the dialog and then runs injectMembers, which only delegates to that superclass
 * binding because SetPINCode has no injected fields itself.
 */
package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TestDialog$SetPINCode$$InjectAdapter extends Binding<TestDialog.SetPINCode> implements Provider<TestDialog.SetPINCode>, MembersInjector<TestDialog.SetPINCode> {
  private Binding<LayoutDialogManager.LayoutDialog> supertype;

  public TestDialog$SetPINCode$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get call returns a fresh
    // dialog.
    super("se.pridatro.market.v2.gui.dialogs.TestDialog$SetPINCode", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$SetPINCode", false, TestDialog.SetPINCode.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<LayoutDialogManager.LayoutDialog>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.LayoutDialogManager$LayoutDialog", TestDialog.SetPINCode.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public TestDialog.SetPINCode get() {
    TestDialog.SetPINCode result = new TestDialog.SetPINCode();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TestDialog.SetPINCode object) {
    supertype.injectMembers(object);
  }

}
