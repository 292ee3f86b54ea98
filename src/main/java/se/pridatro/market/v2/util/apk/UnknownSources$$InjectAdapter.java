/*
 * Dagger binding that builds UnknownSources through its Context constructor. The Context binding
 * is resolved in attach and listed in getBindings because it is a constructor argument, and there
 * are no injected fields to fill.
 */
package se.pridatro.market.v2.util.apk;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UnknownSources$$InjectAdapter extends Binding<UnknownSources> implements Provider<UnknownSources> {
  private Binding<Context> context;

  public UnknownSources$$InjectAdapter() {
    super("se.pridatro.market.v2.util.apk.UnknownSources", "members/se.pridatro.market.v2.util.apk.UnknownSources", false, UnknownSources.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", UnknownSources.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public UnknownSources get() {
    // A new UnknownSources is built on each call, so observer state is not shared between injected
    // instances.
    return new UnknownSources(context.get());
  }
}
