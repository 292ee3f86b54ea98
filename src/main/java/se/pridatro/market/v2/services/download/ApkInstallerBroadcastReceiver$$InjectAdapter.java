/*
 * Dagger binding that creates ApkInstallerBroadcastReceiver instances, fills their six injected
 * fields, and then lets the BaseBroadcastReceiver binding inject the inherited members. The linker
 * calls attach first to resolve every dependency binding; get and injectMembers then read those
 * bindings, and would fail on null fields if attach had not run. getDependencies reports all seven
 * bindings so the linker can resolve them before any injection happens.
 */
package se.pridatro.market.v2.services.download;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.apk.UnknownSources;

public final class ApkInstallerBroadcastReceiver$$InjectAdapter extends Binding<ApkInstallerBroadcastReceiver> implements Provider<ApkInstallerBroadcastReceiver>, MembersInjector<ApkInstallerBroadcastReceiver> {
  private Binding<UnknownSourcesDialogManagerInterface> unknownSourcesDialogManager;
  private Binding<UnknownSources> unknownSources;
  private Binding<PackageAssistant> packageAssistant;
  private Binding<PridatroTracker> pridatroTracker;
  private Binding<SilentInstaller> silentInstaller;
  private Binding<SettingSource> settingSource;
  private Binding<BaseBroadcastReceiver> supertype;

  public ApkInstallerBroadcastReceiver$$InjectAdapter() {
    super("se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver", "members/se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver", false, ApkInstallerBroadcastReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, and the receiver class is passed as
    // the requester so that link errors can name it.
    unknownSourcesDialogManager = (Binding<UnknownSourcesDialogManagerInterface>) linker.requestBinding("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    unknownSources = (Binding<UnknownSources>) linker.requestBinding("se.pridatro.market.v2.util.apk.UnknownSources", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    silentInstaller = (Binding<SilentInstaller>) linker.requestBinding("se.pridatro.market.v2.util.apk.SilentInstaller", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    settingSource = (Binding<SettingSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SettingSource", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader());
    // Requested under its members key, so this binding only injects the superclass's fields and
    // never constructs a BaseBroadcastReceiver.
    supertype = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/se.pridatro.market.v2.services.BaseBroadcastReceiver", ApkInstallerBroadcastReceiver.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All bindings go into the members-injection set and none into the get set, because the
    // receiver is built with a no-argument constructor and uses them only for field injection.
    injectMembersBindings.add(unknownSourcesDialogManager);
    injectMembersBindings.add(unknownSources);
    injectMembersBindings.add(packageAssistant);
    injectMembersBindings.add(pridatroTracker);
    injectMembersBindings.add(silentInstaller);
    injectMembersBindings.add(settingSource);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApkInstallerBroadcastReceiver get() {
    // Each call builds a new receiver and fully injects it before returning it.
    ApkInstallerBroadcastReceiver result = new ApkInstallerBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApkInstallerBroadcastReceiver object) {
    // Each field receives whatever its binding's get returns, so whether instances are shared
    // depends on how those bindings are scoped.
    object.unknownSourcesDialogManager = unknownSourcesDialogManager.get();
    object.unknownSources = unknownSources.get();
    object.packageAssistant = packageAssistant.get();
    object.pridatroTracker = pridatroTracker.get();
    object.silentInstaller = silentInstaller.get();
    object.settingSource = settingSource.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
