/*
 * Supplies `ErrorDialog` instances to a Dagger 1 object graph. `attach` resolves the Context
 * binding, `getDependencies` reports it to the graph, and `get` builds a dialog helper from it.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ErrorDialog$$InjectAdapter extends Binding<ErrorDialog> implements Provider<ErrorDialog> {
  private Binding<Context> context;

  public ErrorDialog$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.util.ErrorDialog", "members/se.pridatro.market.v2.gui.util.ErrorDialog", false, ErrorDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ErrorDialog.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public ErrorDialog get() {
    // This needs `attach` to have run first; before that, `context` is null.
    return new ErrorDialog(context.get());
  }

}
