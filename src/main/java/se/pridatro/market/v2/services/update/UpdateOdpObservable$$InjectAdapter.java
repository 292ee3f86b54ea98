/*
 * Dagger binding that creates UpdateOdpObservable objects and fills their injected fields. attach
 * looks up five bindings from the Linker by type-name key. getDependencies reports those bindings
 * to the graph. get builds an instance with the no-argument constructor and hands it to
 * injectMembers, which copies each binding's value into the matching protected field. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package se.pridatro.market.v2.services.update;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.apk.SilentInstaller;

/**
 * Dagger Inject Adapter for {@link UpdateOdpObservable}
 */
public final class UpdateOdpObservable$$InjectAdapter extends Binding<UpdateOdpObservable> implements Provider<UpdateOdpObservable>, MembersInjector<UpdateOdpObservable>
{
    private Binding<PridatroTracker> pridatroTracker;

    private Binding<SilentInstaller> silentInstaller;

    private Binding<DownloadObservable> downloadObservable;

    private Binding<DownloadRequest> downloadRequest;

    private Binding<NetworkUtils> networkUtils;

    public UpdateOdpObservable$$InjectAdapter()
    {
        // The first key is the provides key and the second the members key. The false flag makes
        // the binding non-singleton, so every get call builds a new object.
        super("se.pridatro.market.v2.services.update.UpdateOdpObservable", "members/se.pridatro.market.v2.services.update.UpdateOdpObservable", false, UpdateOdpObservable.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(final Linker linker)
    {
        // Each request passes UpdateOdpObservable.class as the requiring object, which the linker
        // uses to name who asked for a binding. The cast is unchecked because requestBinding
        // returns an untyped Binding.
        pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", UpdateOdpObservable.class, getClass().getClassLoader());
        silentInstaller = (Binding<SilentInstaller>) linker.requestBinding("se.pridatro.market.v2.util.apk.SilentInstaller", UpdateOdpObservable.class, getClass().getClassLoader());
        downloadObservable = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", UpdateOdpObservable.class, getClass().getClassLoader());
        downloadRequest = (Binding<DownloadRequest>) linker.requestBinding("se.pridatro.market.v2.com.sweb.DownloadRequest", UpdateOdpObservable.class, getClass().getClassLoader());
        networkUtils = (Binding<NetworkUtils>) linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", UpdateOdpObservable.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        // All five go into injectMembersBindings and none into getBindings, because they are field
        // injections and not constructor arguments.
        injectMembersBindings.add(pridatroTracker);
        injectMembersBindings.add(silentInstaller);
        injectMembersBindings.add(downloadObservable);
        injectMembersBindings.add(downloadRequest);
        injectMembersBindings.add(networkUtils);
    }

    @Override
    public UpdateOdpObservable get()
    {
        final UpdateOdpObservable result = new UpdateOdpObservable();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final UpdateOdpObservable object)
    {
        // Each field gets whatever its binding yields at injection time. Any field added to
        // UpdateOdpObservable needs a matching binding, attach request, dependency entry and
        // assignment here.
        object.pridatroTracker = pridatroTracker.get();
        object.silentInstaller = silentInstaller.get();
        object.downloadObservable = downloadObservable.get();
        object.downloadRequest = downloadRequest.get();
        object.networkUtils = networkUtils.get();
    }
}
