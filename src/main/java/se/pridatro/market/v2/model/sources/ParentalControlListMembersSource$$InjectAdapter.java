/*
 * Dagger binding that builds ParentalControlListMembersSource objects by constructor injection.
 * attach resolves the bindings for Context and ServiceProvider, getDependencies reports both to
 * the graph, and get passes their values to the constructor. attach must run before get, or both
 * fields are still null.
 */
package se.pridatro.market.v2.model.sources;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;

/**
 * Injection binding for {@link ParentalControlListMembersSource} with the name
 * "members/se.pridatro.market.v2.model.sources.ParentalControlListMembersSource".
 */
public final class ParentalControlListMembersSource$$InjectAdapter extends Binding<ParentalControlListMembersSource> implements Provider<ParentalControlListMembersSource> {

  private Binding<Context> context;
  private Binding<ServiceProvider> serviceProvider;

  public ParentalControlListMembersSource$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get() call creates a new
    // source.
    super("se.pridatro.market.v2.model.sources.ParentalControlListMembersSource", "members/se.pridatro.market.v2.model.sources.ParentalControlListMembersSource", false, se.pridatro.market.v2.model.sources.ParentalControlListMembersSource.class);
}

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ParentalControlListMembersSource.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", ParentalControlListMembersSource.class, getClass().getClassLoader());
    }

  @Override
  public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> dependencies) {
    // Both go in the injected set because both are constructor arguments.
    injectedDependencies.add(context);
    injectedDependencies.add(serviceProvider);
  }

  @Override
  public ParentalControlListMembersSource get() {
    ParentalControlListMembersSource result = new ParentalControlListMembersSource(context.get(), serviceProvider.get());
    return result;
  }
}
