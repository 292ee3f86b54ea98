/*
 * Dagger binding that builds MyAppsDatabaseObservable. It passes five dependencies to the
 * constructor, then sets three fields, then hands the object to the Storage members binding. The
 * linker must call attach before getDependencies, get or injectMembers, because those methods read
 * the Binding fields that attach fills.
 */
package se.pridatro.market.v2.services.myapps;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.update.UpdateAppObservable;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;

/**
 * Binding for {@link se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable}.
 */
public final class MyAppsDatabaseObservable$$InjectAdapter extends Binding<MyAppsDatabaseObservable>
    implements Provider<MyAppsDatabaseObservable>, MembersInjector<MyAppsDatabaseObservable> {
    /**
     * The five parameter_ bindings feed the constructor arguments, in the order the constructor
     * declares them.
     */
    private Binding<Context> parameter_context;
    private Binding<PackageAssistant> parameter_packageAssistant;
    private Binding<UpdateAppObservable> parameter_updateAppObservable;
    private Binding<MyAppsDbAccess> parameter_myAppsDbAccess;
    private Binding<InstalledPackagesDb> parameter_installedPackagesDb;
    private Binding<SilentInstaller> field_silentInstaller;
    private Binding<NetworkUtils> field_networkUtils;
    private Binding<DownloadObservable> field_downloadObservable;
    /**
     * Injects Storage's own members into the object. It is requested under a members/ key, so it
     * does not construct a Storage.
     */
    private Binding<Storage> supertype;

    public MyAppsDatabaseObservable$$InjectAdapter() {
        // The first key is used for provision and the second for members injection. The false flag
        // marks the binding as not a singleton, so each call to get() builds a new object.
        super("se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable", "members/se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable", false, MyAppsDatabaseObservable.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each request is keyed by a fully qualified type name. MyAppsDatabaseObservable is given
        // as the requester so that a missing binding can be traced back to it.
        parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        parameter_packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        parameter_updateAppObservable = (Binding<UpdateAppObservable>) linker.requestBinding("se.pridatro.market.v2.services.update.UpdateAppObservable", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        parameter_myAppsDbAccess = (Binding<MyAppsDbAccess>) linker.requestBinding("se.pridatro.market.v2.compat.MyAppsDbAccess", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        parameter_installedPackagesDb = (Binding<InstalledPackagesDb>) linker.requestBinding("se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        field_silentInstaller = (Binding<SilentInstaller>) linker.requestBinding("se.pridatro.market.v2.util.apk.SilentInstaller", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        field_networkUtils = (Binding<NetworkUtils>) linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        field_downloadObservable = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", MyAppsDatabaseObservable.class, getClass().getClassLoader());
        // The extra arguments turn off the check that Storage must itself have injectable members
        // and mark this as a library request. Storage may then have no @Inject members without
        // linking failing.
        supertype = (Binding<Storage>) linker.requestBinding("members/se.pridatro.market.v2.model.sources.util.Storage", MyAppsDatabaseObservable.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor dependencies go into getBindings and field dependencies go into
        // injectMembersBindings, which lets the linker check both sets before use.
        getBindings.add(parameter_context);
        getBindings.add(parameter_packageAssistant);
        getBindings.add(parameter_updateAppObservable);
        getBindings.add(parameter_myAppsDbAccess);
        getBindings.add(parameter_installedPackagesDb);
        injectMembersBindings.add(field_silentInstaller);
        injectMembersBindings.add(field_networkUtils);
        injectMembersBindings.add(field_downloadObservable);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MyAppsDatabaseObservable get() {
        // Every dependency is resolved again on each call, since this binding does not cache the
        // object it builds.
        MyAppsDatabaseObservable result = new MyAppsDatabaseObservable(parameter_context.get(), parameter_packageAssistant.get(), parameter_updateAppObservable.get(), parameter_myAppsDbAccess.get(), parameter_installedPackagesDb.get());
        // Fields are set only after the constructor returns, so silentInstaller, networkUtils and
        // downloadObservable are still null while the constructor runs.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyAppsDatabaseObservable object) {
        object.silentInstaller = field_silentInstaller.get();
        object.networkUtils = field_networkUtils.get();
        object.downloadObservable = field_downloadObservable.get();
        // Storage members are injected last, after this class's own fields.
        supertype.injectMembers(object);
    }
}
