/*
 * Describes DefaultActivityModule to the Dagger runtime by listing the classes whose members the
 * module may inject. In getBindings it registers one provider binding per @Provides method, under
 * the fully qualified key of that method's return type. Each nested adapter holds the module
 * instance it was given and forwards get to the matching module method, so every lookup of these
 * keys reaches the same module object. None of these providers request other bindings, so none
 * override attach or getDependencies. All are unscoped, so each get runs the module method again.
 */
package se.pridatro.market.v2.application;

import android.app.Activity;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.gui.modules.DebugActivityModule;
import se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule;
import se.pridatro.market.v2.gui.modules.WebBrowserActivityModule;
import se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule;

/**
 * A {@code dagger.internal.ModuleAdapter} that declares the injected types of
 * {@code DefaultActivityModule} and exposes its provided bindings.
 */
public final class DefaultActivityModule$$ModuleAdapter extends ModuleAdapter<DefaultActivityModule> {
  /**
   * Members-injection keys, in the same order as the injects list on the module annotation. Each
   * is a class name prefixed with members/, the form the runtime uses to look up member injectors.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.menu.About", "members/se.pridatro.market.v2.gui.menu.CancelSubscription", "members/se.pridatro.market.v2.gui.menu.Language", "members/se.pridatro.market.v2.gui.activitys.IntroActivity", "members/se.pridatro.market.v2.gui.menu.MyAccount", "members/se.pridatro.market.v2.gui.menu.MyFamily", "members/se.pridatro.market.v2.gui.menu.MyApps", "members/se.pridatro.market.v2.gui.menu.Search", "members/se.pridatro.market.v2.gui.menu.Settings", "members/se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity", "members/se.pridatro.market.v2.gui.menu.SubscriptionClub", "members/se.pridatro.market.v2.gui.menu.Support", "members/se.pridatro.market.v2.gui.menu.SwitchZone", };
  /**
   * Both arrays are empty because the module declares no static injections and includes no other
   * modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultActivityModule$$ModuleAdapter()  {
    // The arguments follow the module annotation: overrides false, complete false so needed
    // bindings may come from other modules, and library true.
    super(DefaultActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, DefaultActivityModule module) {
    // Keys are binary class names with $ separating nested types, so
    // BrowseActivityModule$BrowseActivityManager$IntentWrapper must match how injection points
    // name that type. A different spelling registers the binding under a key nobody asks for.
    map.contributeProvidesBinding("android.app.Activity", new ProvideActivityProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper"
        , new ProvideBrowseIntentWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.DebugActivityModule$IntentWrapper", new ProvideDebugIntentWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper", new ProviderAppDetailIntentWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule$LanguageSwitcherActivityManager$IntentWrapper", new ProviderLanguageSwitcherIntentWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule$ZoneSelectActivityManager$IntentWrapper"
        , new ProviderZoneSelectActivityIntentWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.modules.WebBrowserActivityModule$WebBrowserActivityManager$IntentWrapper", new ProviderWebBrowserIntentWrapperProvidesAdapter(module));
  }

  /**
   * Serves the android.app.Activity key by returning the activity the module was constructed with,
   * so the same object comes back on every call.
   */
  public static final class ProvideActivityProvidesAdapter extends ProvidesBinding<Activity>
      implements Provider<Activity> {
    private final DefaultActivityModule module;

    public ProvideActivityProvidesAdapter(DefaultActivityModule module) {
      // The last two arguments name the declaring module class and method, which are used to
      // describe this binding. NOT_SINGLETON leaves any reuse to the module method, which here
      // returns a stored field.
      super("android.app.Activity", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "provideActivity");
      this.module = module;
      // Marks the binding as part of a library module, matching library = true, so it is not
      // reported when no injection point uses it.
      setLibrary(true);
    }

    @Override
    public Activity get() {
      return module.provideActivity();
    }
  }

  /**
   * Serves the browse IntentWrapper key. Each get builds a new wrapper through the module, so
   * callers never share one.
   */
  public static final class ProvideBrowseIntentWrapperProvidesAdapter extends ProvidesBinding<BrowseActivityModule.BrowseActivityManager.IntentWrapper>
      implements Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProvideBrowseIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "provideBrowseIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BrowseActivityModule.BrowseActivityManager.IntentWrapper get() {
      return module.provideBrowseIntentWrapper();
    }
  }

  /**
   * Follows the same pattern for the debug IntentWrapper, whose key has only one nested level:
   * DebugActivityModule$IntentWrapper.
   */
  public static final class ProvideDebugIntentWrapperProvidesAdapter extends ProvidesBinding<DebugActivityModule.IntentWrapper>
      implements Provider<DebugActivityModule.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProvideDebugIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.DebugActivityModule$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "provideDebugIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DebugActivityModule.IntentWrapper get() {
      return module.provideDebugIntentWrapper();
    }
  }

  /**
   * The class and the method string keep the module's providerAppDetailIntentWrapper spelling. The
   * name passed to super is the one reported for this binding, and it names the method that get
   * calls.
   */
  public static final class ProviderAppDetailIntentWrapperProvidesAdapter extends ProvidesBinding<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>
      implements Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProviderAppDetailIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "providerAppDetailIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AppDetailActivityModule.AppDetailActivityManager.IntentWrapper get() {
      return module.providerAppDetailIntentWrapper();
    }
  }

  /**
   * Provides the language switcher IntentWrapper the same way: a new wrapper per get, keyed by the
   * three-level nested name.
   */
  public static final class ProviderLanguageSwitcherIntentWrapperProvidesAdapter extends ProvidesBinding<LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper>
      implements Provider<LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProviderLanguageSwitcherIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule$LanguageSwitcherActivityManager$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "providerLanguageSwitcherIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper get() {
      return module.providerLanguageSwitcherIntentWrapper();
    }
  }

  /**
   * Provides the zone select IntentWrapper. Its key drops the Activity word that appears in the
   * class and method names, and only the key string decides which injection points it satisfies.
   */
  public static final class ProviderZoneSelectActivityIntentWrapperProvidesAdapter extends ProvidesBinding<ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper>
      implements Provider<ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProviderZoneSelectActivityIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule$ZoneSelectActivityManager$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "providerZoneSelectActivityIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper get() {
      return module.providerZoneSelectActivityIntentWrapper();
    }
  }

  /**
   * Provides the web browser IntentWrapper, the last binding registered in getBindings.
   */
  public static final class ProviderWebBrowserIntentWrapperProvidesAdapter extends ProvidesBinding<WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper>
      implements Provider<WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper> {
    private final DefaultActivityModule module;

    public ProviderWebBrowserIntentWrapperProvidesAdapter(DefaultActivityModule module) {
      super("se.pridatro.market.v2.gui.modules.WebBrowserActivityModule$WebBrowserActivityManager$IntentWrapper", NOT_SINGLETON, "se.pridatro.market.v2.application.DefaultActivityModule", "providerWebBrowserIntentWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper get() {
      // Delegates to the module, so any change to how the wrapper is built belongs in
      // DefaultActivityModule, not here.
      return module.providerWebBrowserIntentWrapper();
    }
  }

}
