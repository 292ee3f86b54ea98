/*
 * Lets Dagger build and fill a DownloadService. attach looks up the PridatroTracker binding
 * through the Linker, and getDependencies reports it as a members-injection dependency.
 * injectMembers copies the tracker from that binding into the service's field. get creates the
 * service with its no-argument constructor and then injects it, so attach must run before get or
 * injectMembers.
 */
package se.pridatro.market.v2.services.download;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.applandtracker.PridatroTracker;

public final class DownloadService$$InjectAdapter extends Binding<DownloadService> implements Provider<DownloadService>, MembersInjector<DownloadService> {
    private Binding<PridatroTracker> pridatroTracker;

    public DownloadService$$InjectAdapter() {
        // Registers both the provide key and the members key for DownloadService; false marks the
        // binding as not a singleton.
        super("se.pridatro.market.v2.services.download.DownloadService", "members/se.pridatro.market.v2.services.download.DownloadService", false, DownloadService.class);
    }

    @Override
    public void attach(Linker linker) {
        this.pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", DownloadService.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.pridatroTracker);
    }

    @Override
    public DownloadService get() {
        DownloadService result = new DownloadService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DownloadService object) {
        object.pridatroTracker = this.pridatroTracker.get();
    }
}
