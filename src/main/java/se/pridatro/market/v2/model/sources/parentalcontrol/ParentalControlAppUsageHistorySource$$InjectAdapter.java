/*
 * A Dagger binding that builds ParentalControlAppUsageHistorySource through its two-argument
 * constructor. attach must run first: it asks the linker for the Context and ServiceProvider
 * bindings. getDependencies reports those two bindings so the graph can link them, and get calls
 * each binding's get to supply the constructor arguments.
 */
package se.pridatro.market.v2.model.sources.parentalcontrol;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;

/**
 * A {@code dagger.internal.Binding<ParentalControlAppUsageHistorySource>} used to inject members on instances of {@link ParentalControlAppUsageHistorySource}.
 */
public final class ParentalControlAppUsageHistorySource$$InjectAdapter extends Binding<ParentalControlAppUsageHistorySource>
        implements
            Provider<ParentalControlAppUsageHistorySource> {
  private Binding<Context> context;
  private Binding<ServiceProvider> serviceProvider;

  public ParentalControlAppUsageHistorySource$$InjectAdapter() {
    super("se.pridatro.market.v2.model.sources.parentalcontrol.ParentalControlAppUsageHistorySource", "members/se.pridatro.market.v2.model.sources.parentalcontrol.ParentalControlAppUsageHistorySource", false, ParentalControlAppUsageHistorySource.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names this class as the requester and passes its class loader for the lookup.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ParentalControlAppUsageHistorySource.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", ParentalControlAppUsageHistorySource.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(serviceProvider);
  }

  @Override
  public ParentalControlAppUsageHistorySource get() {
    // Builds a new instance on every call. If attach has not run, the binding fields are null and
    // this throws a NullPointerException.
    return new ParentalControlAppUsageHistorySource(context.get(), serviceProvider.get());
  }

}
