/*
 * Provides UnsubscribeFlowWithoutJoinClub through Dagger 1 constructor injection. The Linker calls
 * attach first, which resolves one binding per constructor argument by its key. getDependencies
 * then reports those bindings so the graph can check and link them. get reads each binding and
 * builds the flow, so it only works after attach has filled the fields.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;

public final class UnsubscribeFlowWithoutJoinClub$$InjectAdapter
    extends Binding<UnsubscribeFlowWithoutJoinClub> implements Provider<UnsubscribeFlowWithoutJoinClub> {
  private Binding<Context> context;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<SwebConfiguration> serviceProviderConfiguration;
  private Binding<StoreConfigSource> storeConfigSource;
  private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
  private Binding<Provider<SubscribeFlow>> subscribeFlowProvider;
  private Binding<PridatroTracker> pridatroTracker;

  public UnsubscribeFlowWithoutJoinClub$$InjectAdapter() {
    // Dagger 1 Binding takes the provide key, the members key, a singleton flag and the class that
    // required it. Passing false means no single instance is kept, and get builds a new flow on
    // each call.
    super("se.pridatro.market.v2.services.subscription.UnsubscribeFlowWithoutJoinClub", "members/se.pridatro.market.v2.services.subscription.UnsubscribeFlowWithoutJoinClub", false, UnsubscribeFlowWithoutJoinClub.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    serviceProviderConfiguration = (Binding<SwebConfiguration>) linker.requestBinding("se.pridatro.market.v2.com.sweb.SwebConfiguration", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    storeConfigSource = (Binding<StoreConfigSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.StoreConfigSource", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    // The key names Provider<SubscribeFlow>, not SubscribeFlow. The flow therefore receives a
    // provider and obtains a SubscribeFlow only when it calls get on it.
    subscribeFlowProvider = (Binding<Provider<SubscribeFlow>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.SubscribeFlow>", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", UnsubscribeFlowWithoutJoinClub.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a constructor argument, so all seven go into getBindings and
    // injectMembersBindings stays empty.
    getBindings.add(context);
    getBindings.add(serviceProvider);
    getBindings.add(serviceProviderConfiguration);
    getBindings.add(storeConfigSource);
    getBindings.add(subscriptionClubStatusSource);
    getBindings.add(subscribeFlowProvider);
    getBindings.add(pridatroTracker);
  }

  @Override
  public UnsubscribeFlowWithoutJoinClub get() {
    // The arguments must follow the order of the injected constructor's parameters. The
    // configuration binding goes third, after ServiceProvider.
    return new UnsubscribeFlowWithoutJoinClub(context.get(), serviceProvider.get(), serviceProviderConfiguration.get(), storeConfigSource.get(), subscriptionClubStatusSource.get(), subscribeFlowProvider.get(), pridatroTracker.get());
  }

}
