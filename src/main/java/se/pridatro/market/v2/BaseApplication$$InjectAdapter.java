/*
 * Supplies Dagger's runtime linker with a binding for BaseApplication that can both build
 * instances and fill their @Inject fields. The linker first calls attach, which looks up one
 * binding per injected field by its key string, plus a members-only binding for the
 * InjectionApplication superclass. getDependencies then reports all of these as members-injection
 * dependencies so the graph can resolve them. get constructs a BaseApplication and hands it to
 * injectMembers, which copies each binding's current value into the matching field and lets the
 * supertype binding fill the inherited ones. attach must run before get or injectMembers, because
 * the binding fields stay null until then.
 */
package se.pridatro.market.v2;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.account.AccountService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.gcm.req.GcmDownloadApp;
import se.pridatro.market.v2.services.gcm.req.GcmNotify;
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.util.ShortcutFactory;

/**
 * BaseApplication dagger adapter
 */

public final class BaseApplication$$InjectAdapter extends Binding<BaseApplication> implements Provider<BaseApplication>, MembersInjector<BaseApplication> {
  /**
   * The seven Provider-typed bindings deliver a javax.inject.Provider rather than an instance, so
   * BaseApplication decides when to call get() on it.
   */
  private Binding<Provider<SessionSource>> sessionSourceProvider;
  private Binding<Provider<GcmNotify>> gcmNotifyProvider;
  private Binding<Provider<GcmDownloadApp>> gcmDownloadAppProvider;
  private Binding<Provider<MyAppsDatabaseObservable>> myAppsDatabaseObservable;
  private Binding<Provider<PackageObservable>> packageObservableProvider;
  private Binding<Provider<SettingSource>> settingSourceProvider;
  private Binding<Provider<ShortcutFactory>> shortcutFactoryProvider;
  /**
   * Direct bindings: the field receives the object itself at injection time.
   */
  private Binding<AccountService> accountService;
  private Binding<DownloadObservable> downloadObservable;
  private Binding<PridatroTracker> pridatroTracker;
  /**
   * Members-only binding for the superclass, used to inject the fields BaseApplication inherits
   * from InjectionApplication.
   */
  private Binding<InjectionApplication> supertype;

  public BaseApplication$$InjectAdapter() {
    // The first key is the one used when BaseApplication is requested as a dependency, the second
    // the members-injection key; false marks it as not a singleton, and get indeed builds a new
    // instance on every call.
    super("se.pridatro.market.v2.BaseApplication", "members/se.pridatro.market.v2.BaseApplication", false, BaseApplication.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must match the provided key exactly, including the javax.inject.Provider<>
    // wrapper, or the linker cannot resolve the dependency.
    sessionSourceProvider = (Binding<Provider<SessionSource>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.SessionSource>", BaseApplication.class, getClass().getClassLoader());
    gcmNotifyProvider = (Binding<Provider<GcmNotify>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.gcm.req.GcmNotify>", BaseApplication.class, getClass().getClassLoader());
    gcmDownloadAppProvider = (Binding<Provider<GcmDownloadApp>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.gcm.req.GcmDownloadApp>", BaseApplication.class, getClass().getClassLoader());
    myAppsDatabaseObservable = (Binding<Provider<MyAppsDatabaseObservable>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable>", BaseApplication.class, getClass().getClassLoader());
    packageObservableProvider = (Binding<Provider<PackageObservable>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.services.packagemanager.PackageObservable>", BaseApplication.class, getClass().getClassLoader());
    settingSourceProvider = (Binding<Provider<SettingSource>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.model.sources.SettingSource>", BaseApplication.class, getClass().getClassLoader());
    shortcutFactoryProvider = (Binding<Provider<ShortcutFactory>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.util.ShortcutFactory>", BaseApplication.class, getClass().getClassLoader());
    accountService = (Binding<AccountService>) linker.requestBinding("se.pridatro.market.v2.services.account.AccountService", BaseApplication.class, getClass().getClassLoader());
    downloadObservable = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", BaseApplication.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", BaseApplication.class, getClass().getClassLoader());
    // The "members/" prefix with mustHaveInjections false and library true asks only for field
    // injection of the superclass, not for a way to construct it.
    supertype = (Binding<InjectionApplication>) linker.requestBinding("members/se.pridatro.market.v2.application.InjectionApplication", BaseApplication.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Every dependency goes into injectMembersBindings and none into getBindings, because the
   * constructor takes no arguments and all values arrive through fields.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sessionSourceProvider);
    injectMembersBindings.add(gcmNotifyProvider);
    injectMembersBindings.add(gcmDownloadAppProvider);
    injectMembersBindings.add(myAppsDatabaseObservable);
    injectMembersBindings.add(packageObservableProvider);
    injectMembersBindings.add(settingSourceProvider);
    injectMembersBindings.add(shortcutFactoryProvider);
    injectMembersBindings.add(accountService);
    injectMembersBindings.add(downloadObservable);
    injectMembersBindings.add(pridatroTracker);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BaseApplication get() {
    // No-argument construction; all dependencies are set afterwards through injectMembers.
    BaseApplication result = new BaseApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseApplication object) {
    // Writes straight to the fields, which works because the adapter sits in BaseApplication's
    // package and the fields are protected.
    object.sessionSourceProvider = sessionSourceProvider.get();
    object.gcmNotifyProvider = gcmNotifyProvider.get();
    object.gcmDownloadAppProvider = gcmDownloadAppProvider.get();
    object.myAppsDatabaseObservable = myAppsDatabaseObservable.get();
    object.packageObservableProvider = packageObservableProvider.get();
    object.settingSourceProvider = settingSourceProvider.get();
    object.shortcutFactoryProvider = shortcutFactoryProvider.get();
    object.accountService = accountService.get();
    object.downloadObservable = downloadObservable.get();
    object.pridatroTracker = pridatroTracker.get();
    // Inherited @Inject fields are filled last, by the superclass's own members binding.
    supertype.injectMembers(object);
  }

}
