/*
 * Dagger binding that constructs NetworkUtils. attach resolves the Context binding through the
 * linker, getDependencies reports it as a dependency, and get builds a new NetworkUtils from the
 * current Context on each call. attach must run before get, because context is null until then.
 */
package se.pridatro.market.v2.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NetworkUtils$$InjectAdapter extends Binding<NetworkUtils> implements Provider<NetworkUtils> {
  private Binding<Context> context;

  public NetworkUtils$$InjectAdapter() {
    super("se.pridatro.market.v2.util.NetworkUtils", "members/se.pridatro.market.v2.util.NetworkUtils", false, NetworkUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public NetworkUtils get() {
    return new NetworkUtils(context.get());
  }

}
