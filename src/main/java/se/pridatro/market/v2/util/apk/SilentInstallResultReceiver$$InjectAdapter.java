/*
 * Dagger binding that builds SilentInstallResultReceiver objects and fills their injected fields.
 * The attach step asks the Linker for a binding for each of the five injected types, plus a
 * members binding for BaseBroadcastReceiver. getDependencies reports all six as members-injection
 * dependencies. get and injectMembers read those bindings, so attach must have run first or every
 * field access fails on a null binding. get builds the receiver with its no-argument constructor
 * and then injects it.
 */
package se.pridatro.market.v2.util.apk;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.NetworkUtils;

public final class SilentInstallResultReceiver$$InjectAdapter extends Binding<SilentInstallResultReceiver> implements Provider<SilentInstallResultReceiver>, MembersInjector<SilentInstallResultReceiver> {
  private Binding<GoogleAnalyticTracker> googleAnalyticTracker;
  private Binding<MyAppsDbAccess> myAppsDbAccess;
  private Binding<PackageAssistant> packageAssistant;
  private Binding<Notification> notification;
  private Binding<NetworkUtils> networkUtils;
  private Binding<BaseBroadcastReceiver> supertype;

  public SilentInstallResultReceiver$$InjectAdapter() {
    // The first key is used when a whole object is requested, and the "members/" key when only
    // field injection is requested. False marks the binding as not a singleton, so every get call
    // returns a new receiver.
    super("se.pridatro.market.v2.util.apk.SilentInstallResultReceiver", "members/se.pridatro.market.v2.util.apk.SilentInstallResultReceiver", false, SilentInstallResultReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    googleAnalyticTracker = (Binding<GoogleAnalyticTracker>) linker.requestBinding("se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", SilentInstallResultReceiver.class, getClass().getClassLoader());
    myAppsDbAccess = (Binding<MyAppsDbAccess>) linker.requestBinding("se.pridatro.market.v2.compat.MyAppsDbAccess", SilentInstallResultReceiver.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", SilentInstallResultReceiver.class, getClass().getClassLoader());
    notification = (Binding<Notification>) linker.requestBinding("se.pridatro.market.v2.gui.util.Notification", SilentInstallResultReceiver.class, getClass().getClassLoader());
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("se.pridatro.market.v2.util.NetworkUtils", SilentInstallResultReceiver.class, getClass().getClassLoader());
    // The "members/" key resolves only the base class's field injection, not its construction,
    // because this adapter builds the object itself.
    supertype = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/se.pridatro.market.v2.services.BaseBroadcastReceiver", SilentInstallResultReceiver.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the receiver's constructor takes no arguments; every
    // dependency is used only by injectMembers.
    injectMembersBindings.add(googleAnalyticTracker);
    injectMembersBindings.add(myAppsDbAccess);
    injectMembersBindings.add(packageAssistant);
    injectMembersBindings.add(notification);
    injectMembersBindings.add(networkUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SilentInstallResultReceiver get() {
    SilentInstallResultReceiver result = new SilentInstallResultReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SilentInstallResultReceiver object) {
    object.googleAnalyticTracker = googleAnalyticTracker.get();
    object.myAppsDbAccess = myAppsDbAccess.get();
    object.packageAssistant = packageAssistant.get();
    object.notification = notification.get();
    object.networkUtils = networkUtils.get();
    // The subclass fields are assigned first and the base class fields last, through the supertype
    // binding.
    supertype.injectMembers(object);
  }
}
