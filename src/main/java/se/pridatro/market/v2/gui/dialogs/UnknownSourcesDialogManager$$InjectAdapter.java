/*
 * Lets Dagger build UnknownSourcesDialogManager by constructor injection. attach resolves the
 * Context binding, getDependencies reports it, and get passes its current value to the
 * constructor.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UnknownSourcesDialogManager$$InjectAdapter extends Binding<UnknownSourcesDialogManager> implements Provider<UnknownSourcesDialogManager> {
  private Binding<Context> context;

  public UnknownSourcesDialogManager$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager", "members/se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager", false, UnknownSourcesDialogManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Context is needed only by the constructor, so getDependencies adds it to getBindings and not
    // to the members-injection set.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", UnknownSourcesDialogManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public UnknownSourcesDialogManager get() {
    return new UnknownSourcesDialogManager(context.get());
  }

}
