/*
 * Builds the tracker by constructor injection. attach looks up both bindings by their type-name
 * keys, getDependencies lists them for the graph, and get calls the constructor with their current
 * values.
 */
package se.pridatro.market.v2.services.googleanalytics;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.account.PridatroTrackingIdService;

/**
 * Dagger binding for GoogleAnalyticTracker, built from an injected Context and
 * PridatroTrackingIdService.
 */
public final class GoogleAnalyticTracker$$InjectAdapter extends Binding<GoogleAnalyticTracker> implements Provider<GoogleAnalyticTracker> {
  private Binding<Context> context;
  private Binding<PridatroTrackingIdService> pridatroTrackingIdService;

  public GoogleAnalyticTracker$$InjectAdapter() {
    // The true flag marks the binding as singleton, in line with @Singleton on
    // GoogleAnalyticTracker, so one instance is reused.
    super("se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", "members/se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", true, GoogleAnalyticTracker.class);
  }

  @Override public void attach(Linker linker) {
    // Each key is the fully qualified type name the graph must have bound.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", GoogleAnalyticTracker.class, getClass().getClassLoader());
    pridatroTrackingIdService = (Binding<PridatroTrackingIdService>) linker.requestBinding("se.pridatro.market.v2.services.account.PridatroTrackingIdService", GoogleAnalyticTracker.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(pridatroTrackingIdService);
  }

  @Override public GoogleAnalyticTracker get() {
    // attach must have run first; until then both bindings are null.
    return new GoogleAnalyticTracker(context.get(), pridatroTrackingIdService.get());
  }
}
