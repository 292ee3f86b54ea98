/*
 * Lets Dagger create and inject UnknownSourcesDialogManager.UnknownSourcesDialogFragment. attach
 * resolves two bindings: the UnknownSources provider and the members binding of
 * AbstractDialogFragment. getDependencies lists both for members injection. get constructs the
 * fragment with its no-argument constructor and then runs injectMembers. That method fills the
 * fragment's own unknownSources field and then lets the superclass binding inject whatever
 * AbstractDialogFragment declares.
 */
package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.util.apk.UnknownSources;

public final class UnknownSourcesDialogManager$UnknownSourcesDialogFragment$$InjectAdapter extends Binding<UnknownSourcesDialogManager.UnknownSourcesDialogFragment> implements Provider<UnknownSourcesDialogManager.UnknownSourcesDialogFragment>, MembersInjector<UnknownSourcesDialogManager.UnknownSourcesDialogFragment> {
  private Binding<UnknownSources> unknownSources;
  private Binding<AbstractDialogFragment> supertype;

  public UnknownSourcesDialogManager$UnknownSourcesDialogFragment$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager$UnknownSourcesDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager$UnknownSourcesDialogFragment", false, UnknownSourcesDialogManager.UnknownSourcesDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    unknownSources = (Binding<UnknownSources>) linker.requestBinding("se.pridatro.market.v2.util.apk.UnknownSources", UnknownSourcesDialogManager.UnknownSourcesDialogFragment.class, getClass().getClassLoader());
    supertype = (Binding<AbstractDialogFragment>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment", UnknownSourcesDialogManager.UnknownSourcesDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members-injection set because neither is a constructor argument; get uses a
    // no-argument constructor.
    injectMembersBindings.add(unknownSources);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UnknownSourcesDialogManager.UnknownSourcesDialogFragment get() {
    UnknownSourcesDialogManager.UnknownSourcesDialogFragment result = new UnknownSourcesDialogManager.UnknownSourcesDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UnknownSourcesDialogManager.UnknownSourcesDialogFragment object) {
    // The fragment's own field is assigned first, then the superclass members. Both depend on
    // attach having run, or these bindings are still null.
    object.unknownSources = unknownSources.get();
    supertype.injectMembers(object);
  }

}
