/*
 * Supplies UpdateAppObservable to Dagger in two stages. The three constructor arguments come from
 * bindings reported as direct dependencies. The four annotated fields are filled afterwards by
 * injectMembers, and their bindings are reported as member dependencies. attach resolves all seven
 * bindings by key and must run before get or injectMembers, since every binding field is null
 * until then. get builds a new object on each call and then injects its fields, so the constructor
 * itself never sees those four fields set.
 */
package se.pridatro.market.v2.services.update;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.util.IntentHelper;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;

/**
 * A {@code Binding<UpdateAppObservable>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class UpdateAppObservable$$InjectAdapter extends Binding<UpdateAppObservable>
                implements Provider<UpdateAppObservable>, MembersInjector<UpdateAppObservable>
{
    /**
     * Bindings for the constructor parameters, held in the order the constructor takes them:
     * Context, IntentHelper, Notification.
     */
    private Binding<Context> parameter_context;
    private Binding<IntentHelper> parameter_intentHelperProvider;
    private Binding<Notification> parameter_notification;
    
    /**
     * Bindings for the fields set after construction. They go into the subDeps set rather than
     * deps because the constructor call does not need them.
     */
    private Binding<SilentInstaller> field_silentInstaller;
    private Binding<NetworkUtils> field_networkUtils;
    private Binding<DownloadObservable> field_downloadObservable;
    private Binding<PackageAssistant> field_packageAssistant;

    public UpdateAppObservable$$InjectAdapter()
    {
        super("se.pridatro.market.v2.services.update.UpdateAppObservable", "members/se.pridatro.market.v2.services.update.UpdateAppObservable", false, UpdateAppObservable.class);
    }

    @Override public void attach(Linker linker)
    {
        parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", UpdateAppObservable.class, getClass().getClassLoader());
        parameter_intentHelperProvider = (Binding<IntentHelper>) linker.requestBinding("se.pridatro.market.v2.gui.util.IntentHelper", UpdateAppObservable.class, getClass().getClassLoader());
        parameter_notification = (Binding<Notification>) linker.requestBinding("se.pridatro.market.v2.gui.util.Notification", UpdateAppObservable.class, getClass().getClassLoader());
        
        field_silentInstaller = (Binding<SilentInstaller>) linker.requestBinding("se.pridatro.market.v2.util.apk.SilentInstaller", UpdateAppObservable.class, getClass().getClassLoader());
        field_networkUtils = (Binding<NetworkUtils>) linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", UpdateAppObservable.class, getClass().getClassLoader());
        field_downloadObservable = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", UpdateAppObservable.class, getClass().getClassLoader());
        field_packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", UpdateAppObservable.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> deps, Set<Binding<?>> subDeps)
    {
        deps.add(parameter_context);
        deps.add(parameter_intentHelperProvider);
        deps.add(parameter_notification);
        
        subDeps.add(field_silentInstaller);
        subDeps.add(field_networkUtils);
        subDeps.add(field_downloadObservable);
        subDeps.add(field_packageAssistant);
    }

    @Override public UpdateAppObservable get()
    {
        // Arguments are read from their bindings in the constructor's order. The object then
        // passes through injectMembers, so the four @Inject fields are set before it is handed
        // out.
        UpdateAppObservable result = new UpdateAppObservable(parameter_context.get(), parameter_intentHelperProvider.get(), parameter_notification.get());
        injectMembers(result);
        return result;
    }

    /**
     * Can also fill the fields of an object constructed elsewhere. It assigns only the four
     * annotated fields and leaves the constructor-set state alone.
     */
    @Override public void injectMembers(UpdateAppObservable object)
    {
        object.silentInstaller = field_silentInstaller.get();
        object.networkUtils = field_networkUtils.get();
        object.downloadObservable = field_downloadObservable.get();
        object.packageAssistant = field_packageAssistant.get();
    }
}
