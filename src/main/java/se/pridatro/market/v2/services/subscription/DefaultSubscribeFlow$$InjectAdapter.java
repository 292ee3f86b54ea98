/*
 * Dagger binding that builds DefaultSubscribeFlow through its @Inject constructor. attach looks up
 * five bindings by key through the Linker. getDependencies lists them all as get-bindings because
 * each one is a constructor argument. get passes each binding's current value to the constructor
 * and returns a new flow on every call. There are no injected fields, so the class implements only
 * Provider and has no members injector.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.gui.modules.SubscribeToClubFlowFactory;
import se.pridatro.market.v2.gui.modules.WemSubscribeFactory;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;

public final class DefaultSubscribeFlow$$InjectAdapter extends Binding<DefaultSubscribeFlow> implements Provider<DefaultSubscribeFlow> {
  private Binding<Context> context;
  private Binding<Provider<SubscriptionClubStatusSource>> subscriptionClubStatusSourceProvider;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<WemSubscribeFactory> wemSubscribeFactory;
  private Binding<SubscribeToClubFlowFactory> subscribeFactory;

  public DefaultSubscribeFlow$$InjectAdapter() {
    // The arguments are the provide key, the members key, the singleton flag (false) and the class
    // the binding is for.
    super("se.pridatro.market.v2.services.subscription.DefaultSubscribeFlow", "members/se.pridatro.market.v2.services.subscription.DefaultSubscribeFlow", false, DefaultSubscribeFlow.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DefaultSubscribeFlow.class, getClass().getClassLoader());
    // The key is Provider<SubscriptionClubStatusSource>, so the flow receives a provider and calls
    // get for each status lookup instead of holding one source.
    subscriptionClubStatusSourceProvider = (Binding<Provider<SubscriptionClubStatusSource>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource>", DefaultSubscribeFlow.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", DefaultSubscribeFlow.class, getClass().getClassLoader());
    wemSubscribeFactory = (Binding<WemSubscribeFactory>) linker.requestBinding("se.pridatro.market.v2.gui.modules.WemSubscribeFactory", DefaultSubscribeFlow.class, getClass().getClassLoader());
    subscribeFactory = (Binding<SubscribeToClubFlowFactory>) linker.requestBinding("se.pridatro.market.v2.gui.modules.SubscribeToClubFlowFactory", DefaultSubscribeFlow.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // injectMembersBindings is left empty because the flow has no field injection.
    getBindings.add(context);
    getBindings.add(subscriptionClubStatusSourceProvider);
    getBindings.add(serviceProvider);
    getBindings.add(wemSubscribeFactory);
    getBindings.add(subscribeFactory);
  }

  @Override
  public DefaultSubscribeFlow get() {
    // Argument order must match the constructor's parameter order.
    return new DefaultSubscribeFlow(context.get(), subscriptionClubStatusSourceProvider.get(), serviceProvider.get(), wemSubscribeFactory.get(), subscribeFactory.get());
  }

}
