/*
 * Builds UpdateInitiator with its no-argument constructor, then injects its own util field and the
 * members declared by BaseBroadcastReceiver. Both bindings are reported only in the
 * member-injection set, since the constructor needs nothing.
 */
package se.pridatro.market.v2.services.update;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.BaseBroadcastReceiver;

/**
 * A {@code Binding<UpdateInitiator>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class UpdateInitiator$$InjectAdapter extends Binding<UpdateInitiator>
                implements Provider<UpdateInitiator>, MembersInjector<UpdateInitiator>
{
    private Binding<UpdateInitiator.Util> util;
    private Binding<BaseBroadcastReceiver> supertype;

    public UpdateInitiator$$InjectAdapter()
    {
        super("se.pridatro.market.v2.services.update.UpdateInitiator", "members/se.pridatro.market.v2.services.update.UpdateInitiator", false, UpdateInitiator.class);
    }

    @Override public void attach(Linker linker)
    {
        util = (Binding<UpdateInitiator.Util>) linker.requestBinding("se.pridatro.market.v2.services.update.UpdateInitiator$Util", UpdateInitiator.class, getClass().getClassLoader());
        // Requests the superclass by its members key, so only its field injection is looked up,
        // not a way to construct it. injectMembers delegates to it after setting util.
        supertype = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/se.pridatro.market.v2.services.BaseBroadcastReceiver", UpdateInitiator.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers)
    {
        injectMembers.add(util);
        injectMembers.add(supertype);
    }

    /**
     * Each call returns a new receiver with its fields already injected.
     */
    @Override public UpdateInitiator get()
    {
        UpdateInitiator result = new UpdateInitiator();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(UpdateInitiator object)
    {
        object.util = util.get();
        supertype.injectMembers(object);
    }
}
