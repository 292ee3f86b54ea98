/*
 * Dagger binding that supplies AppUsage instances: attach asks the linker for the bindings of its
 * two dependencies, getDependencies reports them so the graph can resolve them, and get builds an
 * AppUsage from their current values. attach must run before get, because the dependency fields
 * stay null until then.
 */
package se.pridatro.market.v2.services.odm.handlers;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;

public final class AppUsage$$InjectAdapter extends Binding<AppUsage> implements Provider<AppUsage> {
  private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
  private Binding<EventQueueSource> queue;

  public AppUsage$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call constructs a fresh
    // AppUsage.
    super("se.pridatro.market.v2.services.odm.handlers.AppUsage", "members/se.pridatro.market.v2.services.odm.handlers.AppUsage", false, AppUsage.class);
  }

  @Override
  public void attach(Linker linker) {
    subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", AppUsage.class, getClass().getClassLoader());
    queue = (Binding<EventQueueSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.EventQueueSource", AppUsage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(subscriptionClubStatusSource);
    getBindings.add(queue);
  }

  @Override
  public AppUsage get() {
    return new AppUsage(subscriptionClubStatusSource.get(), queue.get());
  }

}
