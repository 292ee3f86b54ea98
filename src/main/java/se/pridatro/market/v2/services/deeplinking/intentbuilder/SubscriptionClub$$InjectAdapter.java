/*
 * Dagger binding for SubscriptionClub. attach fetches provider bindings for SubscribeFlow and
 * UnsubscribeFlow, getDependencies reports both, and get hands the two providers to the
 * package-private constructor. There is no members injection step. Both fields are null until
 * attach has run.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;

public final class SubscriptionClub$$InjectAdapter extends Binding<SubscriptionClub> implements Provider<SubscriptionClub> {
  private Binding<Provider<SubscribeFlow>> subscribeFlowProvider;
  private Binding<Provider<UnsubscribeFlow>> unsubscribeFlowProvider;

  public SubscriptionClub$$InjectAdapter() {
    // Non-singleton binding: each get builds a new SubscriptionClub.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.SubscriptionClub", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.SubscriptionClub", false, SubscriptionClub.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    subscribeFlowProvider = (Binding<Provider<SubscribeFlow>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.SubscribeFlow>", SubscriptionClub.class, getClass().getClassLoader());
    // The providers themselves are injected, not flow instances, so SubscriptionClub decides when
    // a flow object is obtained.
    unsubscribeFlowProvider = (Binding<Provider<UnsubscribeFlow>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.UnsubscribeFlow>", SubscriptionClub.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(subscribeFlowProvider);
    // Both are needed by get, so both go into the first set and the members set stays empty.
    getBindings.add(unsubscribeFlowProvider);
  }

  @Override
  public SubscriptionClub get() {
    // The order of the arguments matches the constructor: subscribe first, then unsubscribe.
    return new SubscriptionClub(subscribeFlowProvider.get(), unsubscribeFlowProvider.get());
  }

}
