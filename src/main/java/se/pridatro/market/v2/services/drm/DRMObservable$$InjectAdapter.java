/*
 * Lets Dagger build DRMObservable through its injectable constructor. attach looks up bindings for
 * the three constructor arguments, getDependencies reports them to the graph, and get calls the
 * constructor with their current values. attach has to run before get, because the binding fields
 * stay null until then.
 */
package se.pridatro.market.v2.services.drm;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;

public final class DRMObservable$$InjectAdapter extends Binding<DRMObservable> implements Provider<DRMObservable> {
    private Binding<Context> context;
    private Binding<Provider<SubscribeFlow>> subscribeFlowProvider;
    private Binding<Provider<SubscriptionClubStatusSource>> subscriptionClubStatusSourceProvider;

    public DRMObservable$$InjectAdapter() {
        super("se.pridatro.market.v2.services.drm.DRMObservable", "members/se.pridatro.market.v2.services.drm.DRMObservable", true, DRMObservable.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", DRMObservable.class, getClass().getClassLoader());
        // These keys ask for Provider objects rather than the types themselves, so DRMObservable
        // receives factories and only obtains SubscribeFlow and the status source when it calls
        // get on them.
        subscribeFlowProvider = (Binding<Provider<SubscribeFlow>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.subscription.SubscribeFlow>", DRMObservable.class, getClass().getClassLoader());
        subscriptionClubStatusSourceProvider = (Binding<Provider<SubscriptionClubStatusSource>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource>", DRMObservable.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings go into getBindings because they feed the constructor; no fields are
        // injected, so injectMembersBindings is left untouched.
        getBindings.add(context);
        getBindings.add(subscribeFlowProvider);
        getBindings.add(subscriptionClubStatusSourceProvider);
    }

    @Override
    public DRMObservable get() {
        return new DRMObservable(context.get(), subscribeFlowProvider.get(), subscriptionClubStatusSourceProvider.get());
    }
}
