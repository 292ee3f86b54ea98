/*
 * Provides and fills DownloadRequest objects for the injector. attach must run first, because it
 * looks up the bindings for Context, the tracking id service and the zone service by their key
 * strings, and these bindings stay null until then. get builds the object through the Context
 * constructor and then sets the two injected fields. getDependencies reports Context as a
 * construction dependency and the two services as member dependencies.
 */
package se.pridatro.market.v2.com.sweb;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.zones.ZoneService;

public final class DownloadRequest$$InjectAdapter extends Binding<DownloadRequest> implements Provider<DownloadRequest>, MembersInjector<DownloadRequest> {
    private Binding<Context> contextBinding;
    private Binding<PridatroTrackingIdService> pridatroTrackingIdServiceBinding;
    private Binding<ZoneService> zoneServiceBinding;

    public DownloadRequest$$InjectAdapter() {
        // The first key names the provided type and the "members/" key names its field injection.
        super("se.pridatro.market.v2.com.sweb.DownloadRequest", "members/se.pridatro.market.v2.com.sweb.DownloadRequest",
                false, DownloadRequest.class);
    }

    @Override
    public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", DownloadRequest.class,
                getClass().getClassLoader());
        pridatroTrackingIdServiceBinding = (Binding<PridatroTrackingIdService>) linker.requestBinding("se.pridatro.market.v2.services.account.PridatroTrackingIdService",
                DownloadRequest.class, getClass().getClassLoader());
        zoneServiceBinding = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService",
                DownloadRequest.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(contextBinding);
        injectMembersBindings.add(pridatroTrackingIdServiceBinding);
        injectMembersBindings.add(zoneServiceBinding);
    }

    @Override
    public DownloadRequest get() {
        // The constructor runs before injectMembers, so zoneService and pridatroTrackingIdService
        // are still null inside the constructor.
        DownloadRequest result = new DownloadRequest(contextBinding.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DownloadRequest object) {
        object.pridatroTrackingIdService = pridatroTrackingIdServiceBinding.get();
        object.zoneService = zoneServiceBinding.get();
    }
}
