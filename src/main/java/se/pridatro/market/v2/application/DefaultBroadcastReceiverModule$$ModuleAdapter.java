/*
 * Describes DefaultBroadcastReceiverModule to the Dagger runtime by listing the receivers,
 * services and parser whose members the module may inject. It registers a single binding that
 * serves the UnknownSourcesDialogManagerInterface key. That binding depends on the concrete
 * UnknownSourcesDialogManager, so it links in three steps. attach fetches the dependency from the
 * Linker, getDependencies reports it for graph checks, and get asks it for an instance and passes
 * that instance to the module method.
 */
package se.pridatro.market.v2.application;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface;

/**
 * A {@code dagger.internal.ModuleAdapter} that declares the injected types of
 * {@code DefaultBroadcastReceiverModule} and exposes its provided bindings.
 */
public final class DefaultBroadcastReceiverModule$$ModuleAdapter extends ModuleAdapter<DefaultBroadcastReceiverModule> {
  /**
   * Members-injection keys, in the same order as the module's injects list.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver", "members/se.pridatro.market.v2.compat.remotelog.packagelogging.CompatPackageIntentReceiver", "members/se.pridatro.market.v2.services.gcm.GcmObservable", "members/se.pridatro.market.v2.services.gcm.req.GcmNotify", "members/se.pridatro.market.v2.services.gcm.req.GcmDownloadApp", "members/se.pridatro.market.v2.services.gcm.req.GcmMaintenance", "members/se.pridatro.market.v2.services.gcm.req.GcmPing", "members/se.pridatro.market.v2.services.packagemanager.PackageService", "members/se.pridatro.market.v2.services.parentalcontrol.ParentalControlAlarmBroadcastReceiver", "members/se.pridatro.market.v2.util.apk.SilentInstallResultReceiver", "members/se.pridatro.market.v2.services.update.UpdateInitiator", "members/se.pridatro.market.v2.services.deeplinking.UriParser", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultBroadcastReceiverModule$$ModuleAdapter()  {
    // Overrides false, complete false and library true, matching the module annotation.
    super(DefaultBroadcastReceiverModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, DefaultBroadcastReceiverModule module) {
    // Binds only the interface key. The concrete manager key is expected from elsewhere in the
    // graph, since the module is incomplete.
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface", new ProvideUnknownSourcesDialogFragmentProvidesAdapter(module));
  }

  public static final class ProvideUnknownSourcesDialogFragmentProvidesAdapter extends ProvidesBinding<UnknownSourcesDialogManagerInterface> implements Provider<UnknownSourcesDialogManagerInterface> {
    private final DefaultBroadcastReceiverModule module;
    /**
     * This field stays null until attach runs, so get must not be called before the graph is
     * linked.
     */
    private Binding<UnknownSourcesDialogManager> unknownSourcesDialogManager;

    public ProvideUnknownSourcesDialogFragmentProvidesAdapter(DefaultBroadcastReceiverModule module) {
      super("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultBroadcastReceiverModule", "provideUnknownSourcesDialogFragment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The module class is passed as the requester, so a missing binding is reported against it.
      unknownSourcesDialogManager = (Binding<UnknownSourcesDialogManager>) linker.requestBinding("se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager", DefaultBroadcastReceiverModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(unknownSourcesDialogManager);
    }

    @Override
    public UnknownSourcesDialogManagerInterface get() {
      // The binding is unscoped, so each get takes whatever the manager binding yields and returns
      // it through the module method unchanged.
      return module.provideUnknownSourcesDialogFragment(unknownSourcesDialogManager.get());
    }
  }

}
