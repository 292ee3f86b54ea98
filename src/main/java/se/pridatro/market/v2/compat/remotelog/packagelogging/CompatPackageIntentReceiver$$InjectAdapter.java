/*
 * Dagger binding that creates CompatPackageIntentReceiver instances and fills their @Inject
 * fields. attach must run first: it looks up one binding per injected field by the fully qualified
 * name of the field's type, plus a members binding for BaseBroadcastReceiver. getDependencies
 * reports all of them as members-injection dependencies. get builds the receiver with its
 * no-argument constructor and then calls injectMembers. injectMembers assigns each field from its
 * binding and finally lets the superclass binding inject the inherited fields.
 */
package se.pridatro.market.v2.compat.remotelog.packagelogging;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.NetworkUtils;

/**
 * This is generated code. Please do not modify.
 */
public final class CompatPackageIntentReceiver$$InjectAdapter extends Binding<CompatPackageIntentReceiver>
        implements Provider<CompatPackageIntentReceiver>, MembersInjector<CompatPackageIntentReceiver> {
    /**
     * Each stays null until attach runs, and injectMembers dereferences all of them.
     */
    private Binding<PridatroTracker> pridatroTracker;
    private Binding<DownloadObservable> downloadObservable;
    private Binding<DownloadRequest> downloadRequest;
    private Binding<InstalledPackagesDb> installedPackages;
    private Binding<MyAppsDbAccess> myAppsDbAccess;
    private Binding<NetworkUtils> networkUtils;
    private Binding<BaseBroadcastReceiver> supertype;

    /**
     * The first key is the provider key, and the second, with the members/ prefix, is the
     * members-injection key. false marks the binding as not a singleton, so every get builds a new
     * receiver.
     */
    public CompatPackageIntentReceiver$$InjectAdapter() {
        super("se.pridatro.market.v2.compat.remotelog.packagelogging.CompatPackageIntentReceiver", "members/se.pridatro.market.v2.compat.remotelog.packagelogging.CompatPackageIntentReceiver", false, CompatPackageIntentReceiver.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Each key string must equal the fully qualified name of the field's type, so renaming or
        // moving one of these classes breaks the lookup. The receiver class is passed as the
        // requester.
        installedPackages = (Binding<InstalledPackagesDb>)linker.requestBinding("se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        myAppsDbAccess = (Binding<MyAppsDbAccess>)linker.requestBinding("se.pridatro.market.v2.compat.MyAppsDbAccess", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        networkUtils = (Binding<NetworkUtils>)linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        pridatroTracker = (Binding<PridatroTracker>)linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        downloadObservable = (Binding<DownloadObservable>)linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        downloadRequest = (Binding<DownloadRequest>)linker.requestBinding("se.pridatro.market.v2.com.sweb.DownloadRequest", CompatPackageIntentReceiver.class, getClass().getClassLoader());
        // The last two arguments say the superclass need not have injectable members and that its
        // binding may come from a library module.
        supertype = (Binding<BaseBroadcastReceiver>)linker.requestBinding("members/se.pridatro.market.v2.services.BaseBroadcastReceiver", CompatPackageIntentReceiver.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve dependencies of a type.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into getBindings, since construction takes no injected arguments.
        injectMembersBindings.add(installedPackages);
        injectMembersBindings.add(myAppsDbAccess);
        injectMembersBindings.add(networkUtils);
        injectMembersBindings.add(pridatroTracker);
        injectMembersBindings.add(downloadObservable);
        injectMembersBindings.add(downloadRequest);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public CompatPackageIntentReceiver get() {
        CompatPackageIntentReceiver result = new CompatPackageIntentReceiver();
        // The receiver is only usable after this call, as nothing in its class sets the injected
        // fields on construction.
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance, and
     * any inherited fields that are {@code @Inject} annotated also.
     */
    @Override
    public void injectMembers(CompatPackageIntentReceiver object) {
        object.installedPackages = installedPackages.get();
        object.myAppsDbAccess = myAppsDbAccess.get();
        object.networkUtils = networkUtils.get();
        object.pridatroTracker = pridatroTracker.get();
        object.downloadObservable = downloadObservable.get();
        object.downloadRequest = downloadRequest.get();
        // Runs after this class's own fields are set, filling the fields declared in
        // BaseBroadcastReceiver.
        supertype.injectMembers(object);
    }

}
