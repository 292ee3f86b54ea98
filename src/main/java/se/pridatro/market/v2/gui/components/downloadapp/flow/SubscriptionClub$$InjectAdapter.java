/*
 * Lets the Dagger object graph build SubscriptionClub through its constructor. attach asks the
 * linker for one binding per constructor argument, getDependencies reports those six bindings so
 * the graph can link and check them, and get reads each binding to call the constructor. attach
 * has to run before getDependencies or get, since every binding field stays null until it does.
 * The Provider key keeps its type argument, so SubscriptionClub receives a provider of
 * SubscribeFlow rather than a single instance.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;

/**
 * A binding for se.pridatro.market.v2.gui.components.downloadapp.flow.SubscriptionClub
 * <p></p>
 * Injection of the constructor of se.pridatro.market.v2.gui.components.downloadapp.flow.SubscriptionClub
 */
public final class SubscriptionClub$$InjectAdapter extends Binding<SubscriptionClub> implements Provider<SubscriptionClub> {
  /**
   * One binding per SubscriptionClub constructor parameter, each filled by attach and read by get.
   */
  private Binding<Context> context;
  private Binding<Purchase> purchaseFlow;
  private Binding<Download> downloadFlow;
  private Binding<Provider<SubscribeFlow>> subscribeFlowProvider;
  private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
  private Binding<PridatroTracker> pridatroTracker;

  public SubscriptionClub$$InjectAdapter() {
    // The first key is the one other bindings request, the second names member injection of the
    // class, and false marks the binding as not a singleton, so each get call builds a new
    // SubscriptionClub.
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.SubscriptionClub", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.SubscriptionClub", false, SubscriptionClub.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", SubscriptionClub.class, getClass().getClassLoader());
    purchaseFlow = (Binding<Purchase>)linker.requestBinding("se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase", SubscriptionClub.class, getClass().getClassLoader());
    downloadFlow = (Binding<Download>)linker.requestBinding("se.pridatro.market.v2.gui.components.downloadapp.flow.Download", SubscriptionClub.class, getClass().getClassLoader());
    // The key includes the Provider wrapper, so the linker resolves a provider binding instead of
    // a plain SubscribeFlow.
    subscribeFlowProvider = (Binding<Provider<SubscribeFlow>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.SubscribeFlow>", SubscriptionClub.class, getClass().getClassLoader());
    subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>)linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", SubscriptionClub.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>)linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", SubscriptionClub.class, getClass().getClassLoader());
  }

  /**
   * Used internally linking bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies exist, so nothing is added to injectMembersBindings.
    getBindings.add(context);
    getBindings.add(purchaseFlow);
    getBindings.add(downloadFlow);
    getBindings.add(subscribeFlowProvider);
    getBindings.add(subscriptionClubStatusSource);
    getBindings.add(pridatroTracker);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<SubscriptionClub>}.
   */
  @Override
  public SubscriptionClub get() {
    // The arguments are read in the constructor's parameter order: context, purchase, download,
    // subscribe provider, status source, tracker.
    return new SubscriptionClub(context.get(), purchaseFlow.get(), downloadFlow.get(), subscribeFlowProvider.get(), subscriptionClubStatusSource.get(), pridatroTracker.get());
  }

}
