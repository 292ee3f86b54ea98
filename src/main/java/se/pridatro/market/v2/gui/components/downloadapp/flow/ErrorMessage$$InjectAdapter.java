/*
 * Dagger binding for ErrorMessage, whose only dependency is a Context. attach resolves that
 * binding by its string key, and getDependencies reports it. get then builds a new ErrorMessage
 * from the binding's current instance, so it works only after attach.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ErrorMessage$$InjectAdapter extends Binding<ErrorMessage> implements Provider<ErrorMessage> {
  private Binding<Context> context;

  public ErrorMessage$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.ErrorMessage", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.ErrorMessage", false, ErrorMessage.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ErrorMessage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public ErrorMessage get() {
    return new ErrorMessage(context.get());
  }
}
