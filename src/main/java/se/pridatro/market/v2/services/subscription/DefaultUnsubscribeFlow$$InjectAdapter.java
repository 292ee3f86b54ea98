/*
 * Dagger 1 binding that builds DefaultUnsubscribeFlow through its injected constructor. The linker
 * first calls attach, which looks up one binding per constructor argument by its string key.
 * getDependencies then reports those same seven bindings so the graph can be checked and linked.
 * get finally asks each binding for its value and passes the values, in constructor order, to a
 * new instance. The fields stay null until attach has run, so get can only work after linking.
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

/**
 * A {@link dagger.internal.Binding binding} that provides instances of
 * {@link se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow DefaultUnsubscribeFlow}.
 */
public final class DefaultUnsubscribeFlow$$InjectAdapter extends Binding<DefaultUnsubscribeFlow> implements Provider<DefaultUnsubscribeFlow> {

    /**
     * One binding per constructor parameter of DefaultUnsubscribeFlow, assigned in attach and read
     * in get.
     */
    private Binding<Context> context;
    private Binding<ServiceProvider> serviceProvider;
    private Binding<SwebConfiguration> serviceProviderConfiguration;
    private Binding<StoreConfigSource> storeConfigSource;
    private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
    /**
     * Bound under the key for Provider<SubscribeFlow>, so get hands the flow a provider, and the
     * flow calls get on it only when the user chooses to join a club.
     */
    private Binding<Provider<SubscribeFlow>> subscribeFlowProvider;

    private Binding<PridatroTracker> pridatroTracker;

    public DefaultUnsubscribeFlow$$InjectAdapter() {
        // The third argument, false, marks this binding as not a singleton, so every call to get
        // constructs a fresh DefaultUnsubscribeFlow.
        super("se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow", "members/se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow", false, DefaultUnsubscribeFlow.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names. Each request names DefaultUnsubscribeFlow as the
        // requiring class and resolves through this adapter's class loader.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
        serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
        serviceProviderConfiguration = (Binding<SwebConfiguration>) linker.requestBinding("se.pridatro.market.v2.com.sweb.SwebConfiguration", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
        storeConfigSource = (Binding<StoreConfigSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.StoreConfigSource", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
        subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
        // The key includes the type argument in this exact string form, and it is looked up by
        // that string.
        subscribeFlowProvider = (Binding<Provider<SubscribeFlow>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.SubscribeFlow>", DefaultUnsubscribeFlow.class, getClass().getClassLoader());

        pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", DefaultUnsubscribeFlow.class, getClass().getClassLoader());
    }

    /**
     * Used internally to collect dependencies at run time.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are reported and injectMembersBindings stays untouched,
        // because the shown class receives everything through its constructor.
        getBindings.add(context);
        getBindings.add(serviceProvider);
        getBindings.add(serviceProviderConfiguration);
        getBindings.add(storeConfigSource);
        getBindings.add(subscriptionClubStatusSource);
        getBindings.add(subscribeFlowProvider);

        getBindings.add(pridatroTracker);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract for
     * {@code Provider<DefaultUnsubscribeFlow>}.
     */
    @Override
    public DefaultUnsubscribeFlow get() {
        // Argument order must follow the constructor signature: context, service provider,
        // configuration, store config, club status, subscribe-flow provider, tracker.
        return new DefaultUnsubscribeFlow(context.get(), serviceProvider.get(), serviceProviderConfiguration.get(), storeConfigSource.get(), subscriptionClubStatusSource.get(), subscribeFlowProvider.get(), pridatroTracker.get());
    }

}
