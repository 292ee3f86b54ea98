/*
 * Dagger 1 binding that builds and injects PridatroTracker. attach must run before get or
 * injectMembers, since until then the four binding fields are null. attach looks up each
 * dependency by key. get then passes all four into the injecting constructor. injectMembers fills
 * only the three annotated fields.
 */
package se.pridatro.market.v2.services.applandtracker;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.eventtracker.TrackerIntegration;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;

public final class PridatroTracker$$InjectAdapter extends Binding<PridatroTracker>
    implements Provider<PridatroTracker> {
  private Binding<Context> context;
  private Binding<GoogleAnalyticTracker> googleAnalyticTracker;
  private Binding<TrackerIntegration> trackerIntegration;
  private Binding<PridatroTrackingIdService> pridatroTrackingIdService;

  public PridatroTracker$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, the singleton flag (true,
    // matching @Singleton on the class) and the class reported as requiring the binding.
    super("se.pridatro.market.v2.services.applandtracker.PridatroTracker", "members/se.pridatro.market.v2.services.applandtracker.PridatroTracker", true, PridatroTracker.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the dependency's fully qualified type name; PridatroTracker.class is named as
    // the requester and this adapter's class loader is used for the lookup.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PridatroTracker.class, getClass().getClassLoader());
    googleAnalyticTracker = (Binding<GoogleAnalyticTracker>) linker.requestBinding("se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", PridatroTracker.class, getClass().getClassLoader());
    trackerIntegration = (Binding<TrackerIntegration>) linker.requestBinding("se.pridatro.market.v2.services.eventtracker.TrackerIntegration", PridatroTracker.class, getClass().getClassLoader());
    pridatroTrackingIdService = (Binding<PridatroTrackingIdService>) linker.requestBinding("se.pridatro.market.v2.services.account.PridatroTrackingIdService", PridatroTracker.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather the dependencies of the bindings/providers in
   * this bindings/providers dependency graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The three field bindings also serve injectMembers, so they are listed once.
    getBindings.add(context);
    getBindings.add(googleAnalyticTracker);
    getBindings.add(trackerIntegration);
    getBindings.add(pridatroTrackingIdService);
  }

  @Override public PridatroTracker get() {
    // Each dependency binding is resolved at call time, in constructor parameter order; this is
    // the only place the Context binding is read.
    return new PridatroTracker(context.get(), googleAnalyticTracker.get(), trackerIntegration.get(), pridatroTrackingIdService.get());
  }

  /**
   * Fills the fields of an instance made by the Context constructor.
   */
  @Override public void injectMembers(PridatroTracker object) {
    // Context is not assigned here; the Context constructor sets it after injection returns.
    object.googleAnalyticTracker = googleAnalyticTracker.get();
    object.trackerIntegration = trackerIntegration.get();
    object.pridatroTrackingIdService = pridatroTrackingIdService.get();
  }

}
