/*
 * Dagger binding that supplies StoreConfigSource through its two-argument constructor. The linker
 * first calls attach, which looks up the Context and ServiceProvider bindings by their type keys;
 * getDependencies then reports both as dependencies of this binding, and get resolves them and
 * passes them to the constructor. attach must run before get, because the two binding fields stay
 * null until it does.
 */
package se.pridatro.market.v2.model.sources;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.ServiceProvider;

/**
 * A binding for {@code se.pridatro.market.v2.model.sources.StoreConfigSource}.
 */
public final class StoreConfigSource$$InjectAdapter extends Binding<StoreConfigSource>
        implements Provider<StoreConfigSource> {
    /**
     * Filled by attach; read by getDependencies and by get.
     */
    private Binding<Context> context;
    private Binding<ServiceProvider> serviceProvider;

    /**
     * Creates a binding for {@code se.pridatro.market.v2.model.sources.StoreConfigSource}.
     */
    public StoreConfigSource$$InjectAdapter() {
        // The third argument, false, means this binding is not a singleton, so each get() call
        // returns a new StoreConfigSource.
        super("se.pridatro.market.v2.model.sources.StoreConfigSource", "members/se.pridatro.market.v2.model.sources.StoreConfigSource", false, StoreConfigSource.class);
    }

    /**
     * Links {@code Binding}s to dependencies.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", StoreConfigSource.class, getClass().getClassLoader());
        serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", StoreConfigSource.class, getClass().getClassLoader());
    }

    /**
     * Adds the dependencies of {@code se.pridatro.market.v2.model.sources.StoreConfigSource} to
     * {@code getBindings}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(serviceProvider);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract for
     * {@code Provider<se.pridatro.market.v2.model.sources.StoreConfigSource>}.
     */
    @Override
    public StoreConfigSource get() {
        // Arguments are passed in the constructor's order: Context first, then ServiceProvider.
        return new StoreConfigSource(context.get(), serviceProvider.get());
    }

}
