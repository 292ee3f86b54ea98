/*
 * Dagger binding for NetworkSchedulerService, which the platform or this binding creates with the
 * no-argument constructor. Both dependencies are then set through field injection.
 */
package se.pridatro.market.v2.services.network;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.update.UpdateInitiator;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;

/**
 * Binding for {@link se.pridatro.market.v2.services.network.NetworkSchedulerService}.
 */
public final class NetworkSchedulerService$$InjectAdapter extends Binding<NetworkSchedulerService>
    implements Provider<NetworkSchedulerService>, MembersInjector<NetworkSchedulerService> {
    private Binding<UpdateInitiator.Util> util;
    private Binding<DetermineIfCanUpdate> determineIfCanUpdate;

    public NetworkSchedulerService$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get() builds a new service
        // object.
        super("se.pridatro.market.v2.services.network.NetworkSchedulerService", "members/se.pridatro.market.v2.services.network.NetworkSchedulerService", false, NetworkSchedulerService.class);
    }

    @Override
    public void attach(Linker linker) {
        util = (Binding<UpdateInitiator.Util>) linker.requestBinding("se.pridatro.market.v2.services.update.UpdateInitiator$Util", NetworkSchedulerService.class, getClass().getClassLoader());
        determineIfCanUpdate = (Binding<DetermineIfCanUpdate>) linker.requestBinding("se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate", NetworkSchedulerService.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies are field injections. None are constructor arguments, so getBindings
        // gets nothing.
        injectMembersBindings.add(util);
        injectMembersBindings.add(determineIfCanUpdate);
    }

    @Override
    public NetworkSchedulerService get() {
        // The constructor takes no arguments, and both fields stay null until injectMembers runs
        // on the next line.
        NetworkSchedulerService result = new NetworkSchedulerService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NetworkSchedulerService object) {
        object.util = util.get();
        object.determineIfCanUpdate = determineIfCanUpdate.get();
    }
}
