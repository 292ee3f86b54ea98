/*
 * Lets the Dagger object graph create and inject TestDialog.FakeSaveBackground. The linker calls
 * attach to resolve the members binding of LayoutDialogManager.LayoutDialog, and getDependencies
 * reports it as a members-injection dependency. get builds an instance with the no-argument
 * constructor and passes it to injectMembers, which hands all work to that superclass binding,
 * since FakeSaveBackground declares no injected fields of its own.
 */
package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TestDialog$FakeSaveBackground$$InjectAdapter extends Binding<TestDialog.FakeSaveBackground> implements Provider<TestDialog.FakeSaveBackground>, MembersInjector<TestDialog.FakeSaveBackground> {
  /**
   * Stays null until attach has run, so get and injectMembers must only be called after linking.
   */
  private Binding<LayoutDialogManager.LayoutDialog> supertype;

  public TestDialog$FakeSaveBackground$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.TestDialog$FakeSaveBackground", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$FakeSaveBackground", false, TestDialog.FakeSaveBackground.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<LayoutDialogManager.LayoutDialog>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.LayoutDialogManager$LayoutDialog", TestDialog.FakeSaveBackground.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public TestDialog.FakeSaveBackground get() {
    TestDialog.FakeSaveBackground result = new TestDialog.FakeSaveBackground();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TestDialog.FakeSaveBackground object) {
    supertype.injectMembers(object);
  }

}
