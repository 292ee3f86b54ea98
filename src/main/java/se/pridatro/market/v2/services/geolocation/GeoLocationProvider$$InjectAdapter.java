/*
 * Dagger binding that builds a GeoLocationProvider by constructor injection. attach looks up the
 * Context binding, getDependencies reports it to the graph, and get passes its value to the
 * constructor.
 */
package se.pridatro.market.v2.services.geolocation;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GeoLocationProvider$$InjectAdapter extends Binding<GeoLocationProvider> implements Provider<GeoLocationProvider> {
  private Binding<Context> context;

  public GeoLocationProvider$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so each get call builds a new
    // GeoLocationProvider.
    super("se.pridatro.market.v2.services.geolocation.GeoLocationProvider", "members/se.pridatro.market.v2.services.geolocation.GeoLocationProvider", false, GeoLocationProvider.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", GeoLocationProvider.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * attach must have run first; until then context is null.
   */
  @Override public GeoLocationProvider get() {
    return new GeoLocationProvider(context.get());
  }
}
