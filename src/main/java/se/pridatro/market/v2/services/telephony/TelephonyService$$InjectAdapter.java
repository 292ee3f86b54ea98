/*
 * Supplies TelephonyService to Dagger. attach asks the linker for the Context binding, and
 * getDependencies reports that binding as a constructor dependency. get passes the binding's
 * current value to the TelephonyService constructor and builds a new object on every call. attach
 * must run before get, because the context field stays null until then.
 */
package se.pridatro.market.v2.services.telephony;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<TelephonyService>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class TelephonyService$$InjectAdapter extends Binding<TelephonyService>
                implements Provider<TelephonyService>
{
    private Binding<Context> context;

    public TelephonyService$$InjectAdapter()
    {
        super("se.pridatro.market.v2.services.telephony.TelephonyService", "members/se.pridatro.market.v2.services.telephony.TelephonyService", false, TelephonyService.class);
    }

    @Override public void attach(Linker linker)
    {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", TelephonyService.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> deps, Set<Binding<?>> subDeps)
    {
        deps.add(context);
    }

    @Override public TelephonyService get()
    {
        return new TelephonyService(context.get());
    }
}
