/*
 * Dagger binding that builds PridatroTrackingIdService from its constructor, passing the resolved
 * Context and ServiceProvider bindings; attach must have run before get.
 */
package se.pridatro.market.v2.services.account;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;

public final class PridatroTrackingIdService$$InjectAdapter extends Binding<PridatroTrackingIdService> implements Provider<PridatroTrackingIdService> {
  private Binding<Context> context;
  private Binding<ServiceProvider> serviceProvider;

  public PridatroTrackingIdService$$InjectAdapter() {
    // true marks the binding as a singleton, matching the class's Singleton annotation, so one
    // instance is built and then reused.
    super("se.pridatro.market.v2.services.account.PridatroTrackingIdService", "members/se.pridatro.market.v2.services.account.PridatroTrackingIdService", true, PridatroTrackingIdService.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PridatroTrackingIdService.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", PridatroTrackingIdService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor dependencies, reported through getBindings because their values are
    // taken with get.
    getBindings.add(context);
    getBindings.add(serviceProvider);
  }

  @Override
  public PridatroTrackingIdService get() {
    PridatroTrackingIdService result = new PridatroTrackingIdService(context.get(), serviceProvider.get());
    return result;
  }
}
