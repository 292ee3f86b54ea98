/*
 * Dagger binding that builds SilentInstaller through its Context constructor. The Context binding
 * is resolved in attach and listed in getBindings because it is a constructor argument. There are
 * no injected fields, so the adapter does not inject members.
 */
package se.pridatro.market.v2.util.apk;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SilentInstaller$$InjectAdapter extends Binding<SilentInstaller> implements Provider<SilentInstaller> {
  private Binding<Context> context;

  public SilentInstaller$$InjectAdapter() {
    super("se.pridatro.market.v2.util.apk.SilentInstaller", "members/se.pridatro.market.v2.util.apk.SilentInstaller", false, SilentInstaller.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SilentInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public SilentInstaller get() {
    // A new SilentInstaller is built on each call from the current Context binding.
    return new SilentInstaller(context.get());
  }
}
