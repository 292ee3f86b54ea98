/*
 * Dagger binding that builds WPKStatisticsService and fills its injected fields. attach resolves
 * three bindings by key through the Linker: the event queue source, the club status source, and
 * the members binding of BaseService. getDependencies reports all three as members-injection
 * dependencies. get creates the service with its no-argument constructor and then runs
 * injectMembers. injectMembers sets the two fields and delegates to the BaseService members
 * binding so superclass fields are filled as well. The fields stay null until attach has run, so
 * it must come before get or injectMembers.
 */
package se.pridatro.market.v2.services.statistics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.BaseService;

public final class WPKStatisticsService$$InjectAdapter extends Binding<WPKStatisticsService> implements Provider<WPKStatisticsService>, MembersInjector<WPKStatisticsService> {
  private Binding<EventQueueSource> queue;
  private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
  private Binding<BaseService> supertype;

  public WPKStatisticsService$$InjectAdapter() {
    super("se.pridatro.market.v2.services.statistics.WPKStatisticsService", "members/se.pridatro.market.v2.services.statistics.WPKStatisticsService", false, WPKStatisticsService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    queue = (Binding<EventQueueSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.EventQueueSource", WPKStatisticsService.class, getClass().getClassLoader());
    subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", WPKStatisticsService.class, getClass().getClassLoader());
    // The "members/" key asks for BaseService's field-injection binding rather than a provider of
    // BaseService instances.
    supertype = (Binding<BaseService>) linker.requestBinding("members/se.pridatro.market.v2.services.BaseService", WPKStatisticsService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go to injectMembersBindings because they are field injections; getBindings stays
    // empty since the constructor takes no arguments.
    injectMembersBindings.add(queue);
    injectMembersBindings.add(subscriptionClubStatusSource);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WPKStatisticsService get() {
    WPKStatisticsService result = new WPKStatisticsService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WPKStatisticsService object) {
    object.queue = queue.get();
    object.subscriptionClubStatusSource = subscriptionClubStatusSource.get();
    supertype.injectMembers(object);
  }

}
