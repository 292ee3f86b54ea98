/*
 * Provides SwebConfiguration objects for the injector by building each one with a Context. attach
 * must run before get, because it resolves the Context binding by its key string. The only
 * dependency reported is that construction binding, since no fields are injected afterwards.
 */
package se.pridatro.market.v2.com.sweb;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SwebConfiguration$$InjectAdapter
        extends Binding<SwebConfiguration>
        implements Provider<SwebConfiguration>
{
    private Binding<Context> context;


    public SwebConfiguration$$InjectAdapter()
    {
        super("se.pridatro.market.v2.com.sweb.SwebConfiguration", "members/se.pridatro.market.v2.com.sweb.SwebConfiguration", false, SwebConfiguration.class);
    }


    @Override
    public void attach(Linker linker)
    {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", SwebConfiguration.class, getClass().getClassLoader());
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        getBindings.add(context);
    }


    @Override
    public SwebConfiguration get()
    {
        // Each call builds a new configuration from the Context the binding currently provides.
        SwebConfiguration result    = new SwebConfiguration(context.get());
        return result;
    }
}
