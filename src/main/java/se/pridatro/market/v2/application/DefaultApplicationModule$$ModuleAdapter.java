/*
 * Registers DefaultApplicationModule's provider methods with the Dagger 1 object graph.
 * getBindings hands the graph one binding per provider method, keyed by type name with an optional
 * @Named qualifier prefix. Bindings whose method takes parameters ask the Linker for those
 * parameters' bindings in attach, report them to graph validation in getDependencies, and in get
 * resolve them and call the matching module method. attach therefore has to run before get, or the
 * dependency fields are still null. The adapter also carries the keys of the classes the module
 * may inject members into, and the module's complete and library flags.
 */
package se.pridatro.market.v2.application;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.components.downloadapp.flow.DefaultPurchase;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder;
import se.pridatro.market.v2.gui.dialogs.creditcardscanner.EmptyCreditCardScannerHolder;
import se.pridatro.market.v2.gui.menu.MenuFactory;
import se.pridatro.market.v2.gui.menu.MenuFactoryInterface;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.services.account.AccountService;
import se.pridatro.market.v2.services.account.DefaultAccountService;
import se.pridatro.market.v2.services.eventtracker.TrackerIntegration;
import se.pridatro.market.v2.services.eventtracker.TrackingServiceApiTrackingIntegration;
import se.pridatro.market.v2.services.odm.OdmServiceDispatchers;
import se.pridatro.market.v2.services.subscription.DefaultSubscribeFlow;
import se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;
import se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * A manifest of {@code @Provides} methods for {@link DefaultApplicationModule}.
 */
public final class DefaultApplicationModule$$ModuleAdapter extends ModuleAdapter<DefaultApplicationModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.App", "members/se.pridatro.market.v2.services.applandtracker.PridatroTracker", "members/se.pridatro.market.v2.Application", "members/se.pridatro.market.v2.services.odm.handlers.AppUsage", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Category", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Debug", "members/se.pridatro.market.v2.com.sweb.DownloadRequest", "members/se.pridatro.market.v2.services.odm.handlers.DrmVerify", "members/se.pridatro.market.v2.model.sources.ImageLoader", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.InternalWeb", "members/se.pridatro.market.v2.services.odm.handlers.Log", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyApps", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriend", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriendsApps", "members/se.pridatro.market.v2.services.packagemanager.PackageObservable", "members/se.pridatro.market.v2.services.odm.handlers.ParentalControl", "members/se.pridatro.market.v2.services.gcm.RegistrationIntentService", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Search", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Settings", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Startpage", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.SubscriptionClub", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Download", "members/se.pridatro.market.v2.gui.menu.SwitchZone", "members/se.pridatro.market.v2.services.odm.handlers.Test", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Toplist", "members/se.pridatro.market.v2.services.update.UpdateAppObservable", "members/se.pridatro.market.v2.services.update.UpdateOdpObservable", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Uri", "members/se.pridatro.market.v2.services.account.PridatroTrackingIdService", "members/se.pridatro.market.v2.services.zones.ZoneService", "members/se.pridatro.market.v2.services.housekeeping.backgroundjobs.MyAppsDatabaseUpdateJob", "members/se.pridatro.market.v2.services.housekeeping.backgroundjobs.UpdateInitiatorJob", };
  /**
   * Both arrays are empty: the module asks for no static field injection and includes no other
   * modules. Any dependency not bound here must come from other modules in the same graph or from
   * types the graph can construct itself.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultApplicationModule$$ModuleAdapter() {
    super(DefaultApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Contributes one ProvidesBinding per provider method, all sharing the one module instance, so
   * state such as its Context is common to every binding. Each key is the type's binary name, with
   * nested types written using $. Qualified bindings carry the annotation text and a slash as a
   * prefix. Two bindings under one key would clash, so each key here must be distinct.
   */
  @Override public void getBindings(BindingsGroup map, DefaultApplicationModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    // The default and bigTile factories share a type, and only the qualifier prefix keeps their
    // keys apart. An injection site must use the matching @Named value to receive the intended
    // factory.
    map.contributeProvidesBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", new ProvideTileFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=bigTile)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", new ProvideAppTileFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener", new ProvideTileHandlerProvidesAdapter(module));
    // EventQueueSource depends on the EventQueueSourceTypes key contributed on the next line.
    // Bindings are found by key during linking, so their order in this method does not matter.
    map.contributeProvidesBinding("se.pridatro.market.v2.model.sources.EventQueueSource", new ProvideEventQueueSourceProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.model.sources.EventQueueSource$EventQueueSourceTypes", new ProvideEventQueueSourceTypesProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.odm.OdmServiceDispatchers", new ProvideOdmHandlersProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.subscription.SubscribeFlow", new ProvideSubscribeFlowProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.account.AccountService", new ProvideAccountServiceProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.subscription.UnsubscribeFlow", new ProvideUnsubscribeFlowProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase", new ProvidePurchaseFlowProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder", new ProvideCreditCardScannerHolderProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.eventtracker.TrackerIntegration", new ProvideTrackerIntegrationsProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate", new ProvideDetermineIfCanUpdateIntegrationProvidesAdapter(module));
    map.contributeProvidesBinding("se.pridatro.market.v2.gui.menu.MenuFactoryInterface", new ProvideMenuFactoryInterfaceProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideMenuFactoryInterfaceProvidesAdapter extends ProvidesBinding<MenuFactoryInterface> implements Provider<MenuFactoryInterface> {
    /**
     * The module whose provider method get calls. The same instance is passed to every adapter
     * built in getBindings.
     */
    private final DefaultApplicationModule module;

    /**
     * Binding for the concrete MenuFactory. It is set in attach and is null until then.
     */
    private Binding<MenuFactory> menuFactory;

    public ProvideMenuFactoryInterfaceProvidesAdapter(DefaultApplicationModule module) {
      // The arguments are the provided key, then false to mark the binding as not a singleton, so
      // the graph calls get on every request. The last two name the declaring module class and the
      // provider method, which identify where this binding comes from.
      super("se.pridatro.market.v2.gui.menu.MenuFactoryInterface", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideMenuFactoryInterface");
      this.module = module;
      // Marks this binding as library, so the graph does not report it when no injection site uses
      // it.
      setLibrary(true);
    }

    /**
     * Requests the MenuFactory binding, naming the module class as the requester and this class's
     * loader for finding the type. The result is cast unchecked to the expected binding type.
     */
    @Override public void attach(Linker linker) {
      menuFactory = (Binding<MenuFactory>) linker.requestBinding("se.pridatro.market.v2.gui.menu.MenuFactory", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    /**
     * Reports the single dependency so graph validation can check that it is bound and look for
     * cycles. injectMembersBindings is left alone because the provider method needs no member
     * injection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(menuFactory);
    }

    /**
     * Resolves a MenuFactory and lets the module return it under the interface type. Whether the
     * same instance comes back each time depends on MenuFactory's own binding, not on this
     * adapter.
     */
    @Override public MenuFactoryInterface get() {
      return module.provideMenuFactoryInterface(menuFactory.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideDetermineIfCanUpdateIntegrationProvidesAdapter extends ProvidesBinding<DetermineIfCanUpdate> implements Provider<DetermineIfCanUpdate> {
    private final DefaultApplicationModule module;

    /**
     * Binding for EmptyDetermineIfCanUpdate, the only implementation this adapter can hand out
     * under the DetermineIfCanUpdate key.
     */
    private Binding<EmptyDetermineIfCanUpdate> determineIfCanUpdate;

    public ProvideDetermineIfCanUpdateIntegrationProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideDetermineIfCanUpdateIntegration");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The requested key must name the same type as the module method's parameter, because get
      // passes the resolved value straight to that method.
      determineIfCanUpdate = (Binding<EmptyDetermineIfCanUpdate>) linker.requestBinding("se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(determineIfCanUpdate);
    }

    @Override public DetermineIfCanUpdate get() {
      // Resolved again on each call, since this binding was registered as not a singleton.
      return module.provideDetermineIfCanUpdateIntegration(determineIfCanUpdate.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideTrackerIntegrationsProvidesAdapter extends ProvidesBinding<TrackerIntegration> implements Provider<TrackerIntegration> {
    private final DefaultApplicationModule module;

    /**
     * Binding for the tracking-service integration that the module wraps in a
     * MultiTrackingIntegration.
     */
    private Binding<TrackingServiceApiTrackingIntegration> tsa;

    public ProvideTrackerIntegrationsProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.eventtracker.TrackerIntegration", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideTrackerIntegrations");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      tsa = (Binding<TrackingServiceApiTrackingIntegration>) linker.requestBinding("se.pridatro.market.v2.services.eventtracker.TrackingServiceApiTrackingIntegration", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(tsa);
    }

    @Override public TrackerIntegration get() {
      // Each call builds a new wrapper around whatever instance the tsa binding returns.
      return module.provideTrackerIntegrations(tsa.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideCreditCardScannerHolderProvidesAdapter extends ProvidesBinding<CreditCardScannerHolder> implements Provider<CreditCardScannerHolder> {
    private final DefaultApplicationModule module;

    /**
     * Binding for EmptyCreditCardScannerHolder, the implementation handed out under the
     * CreditCardScannerHolder key.
     */
    private Binding<EmptyCreditCardScannerHolder> creditCardScannerHolder;

    public ProvideCreditCardScannerHolderProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideCreditCardScannerHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      creditCardScannerHolder = (Binding<EmptyCreditCardScannerHolder>) linker.requestBinding("se.pridatro.market.v2.gui.dialogs.creditcardscanner.EmptyCreditCardScannerHolder", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(creditCardScannerHolder);
    }

    @Override public CreditCardScannerHolder get() {
      // Passes the resolved holder through the module, which returns it unchanged as the interface
      // type.
      return module.provideCreditCardScannerHolder(creditCardScannerHolder.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvidePurchaseFlowProvidesAdapter extends ProvidesBinding<Purchase> implements Provider<Purchase> {
    private final DefaultApplicationModule module;

    /**
     * Binding for DefaultPurchase. It is null until attach runs.
     */
    private Binding<DefaultPurchase> defaultPurchaseFlow;

    public ProvidePurchaseFlowProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "providePurchaseFlow");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      defaultPurchaseFlow = (Binding<DefaultPurchase>) linker.requestBinding("se.pridatro.market.v2.gui.components.downloadapp.flow.DefaultPurchase", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultPurchaseFlow);
    }

    @Override public Purchase get() {
      // The module returns the resolved DefaultPurchase as a Purchase. No wrapper or copy is made
      // at this level.
      return module.providePurchaseFlow(defaultPurchaseFlow.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideUnsubscribeFlowProvidesAdapter extends ProvidesBinding<UnsubscribeFlow> implements Provider<UnsubscribeFlow> {
    private final DefaultApplicationModule module;

    /**
     * Binding for DefaultUnsubscribeFlow, resolved on each get call.
     */
    private Binding<DefaultUnsubscribeFlow> defaultUnsubscribeFlow;

    public ProvideUnsubscribeFlowProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.subscription.UnsubscribeFlow", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideUnsubscribeFlow");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      defaultUnsubscribeFlow = (Binding<DefaultUnsubscribeFlow>) linker.requestBinding("se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultUnsubscribeFlow);
    }

    @Override public UnsubscribeFlow get() {
      return module.provideUnsubscribeFlow(defaultUnsubscribeFlow.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideAccountServiceProvidesAdapter extends ProvidesBinding<AccountService> implements Provider<AccountService> {
    private final DefaultApplicationModule module;

    /**
     * Binding for DefaultAccountService. Any sharing of the account service depends on that type's
     * own binding, because this adapter is not a singleton.
     */
    private Binding<DefaultAccountService> defaultAccountService;

    public ProvideAccountServiceProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.account.AccountService", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideAccountService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      defaultAccountService = (Binding<DefaultAccountService>) linker.requestBinding("se.pridatro.market.v2.services.account.DefaultAccountService", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultAccountService);
    }

    @Override public AccountService get() {
      return module.provideAccountService(defaultAccountService.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideSubscribeFlowProvidesAdapter extends ProvidesBinding<SubscribeFlow> implements Provider<SubscribeFlow> {
    private final DefaultApplicationModule module;

    /**
     * Binding for DefaultSubscribeFlow, requested in attach and reported in getDependencies like
     * the other single-dependency adapters.
     */
    private Binding<DefaultSubscribeFlow> defaultSubscribeFlow;

    public ProvideSubscribeFlowProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.subscription.SubscribeFlow", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideSubscribeFlow");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      defaultSubscribeFlow = (Binding<DefaultSubscribeFlow>) linker.requestBinding("se.pridatro.market.v2.services.subscription.DefaultSubscribeFlow", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultSubscribeFlow);
    }

    @Override public SubscribeFlow get() {
      return module.provideSubscribeFlow(defaultSubscribeFlow.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideOdmHandlersProvidesAdapter extends ProvidesBinding<OdmServiceDispatchers> implements Provider<OdmServiceDispatchers> {
    /**
     * This adapter has no attach or getDependencies override because provideOdmHandlers takes no
     * parameters. The inherited defaults leave both dependency sets empty.
     */
    private final DefaultApplicationModule module;

    public ProvideOdmHandlersProvidesAdapter(DefaultApplicationModule module) {
      super("se.pridatro.market.v2.services.odm.OdmServiceDispatchers", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideOdmHandlers");
      this.module = module;
      setLibrary(true);
    }

    @Override public OdmServiceDispatchers get() {
      // Not a singleton, so every injection receives a freshly filled dispatcher table.
      return module.provideOdmHandlers();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideEventQueueSourceTypesProvidesAdapter extends ProvidesBinding<EventQueueSource.EventQueueSourceTypes> implements Provider<EventQueueSource.EventQueueSourceTypes> {
    private final DefaultApplicationModule module;

    public ProvideEventQueueSourceTypesProvidesAdapter(DefaultApplicationModule module) {
      // The true flag marks this key as a singleton, matching @Singleton on the method. The graph
      // keeps the first result, so EventQueueSource and any other consumer share one types object.
      super("se.pridatro.market.v2.model.sources.EventQueueSource$EventQueueSourceTypes", true, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideEventQueueSourceTypes");
      this.module = module;
      setLibrary(true);
    }

    @Override public EventQueueSource.EventQueueSourceTypes get() {
      return module.provideEventQueueSourceTypes();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideEventQueueSourceProvidesAdapter extends ProvidesBinding<EventQueueSource> implements Provider<EventQueueSource> {
    private final DefaultApplicationModule module;

    /**
     * Binding for the event types, which is itself a singleton. The queue is therefore always
     * built with the shared types instance.
     */
    private Binding<EventQueueSource.EventQueueSourceTypes> eventTypes;

    public ProvideEventQueueSourceProvidesAdapter(DefaultApplicationModule module) {
      // Also a singleton, so one EventQueueSource, built with the module's Context, is shared
      // across the graph.
      super("se.pridatro.market.v2.model.sources.EventQueueSource", true, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideEventQueueSource");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The nested class is written with $ in the key, matching the key contributed in
      // getBindings. A dot here would name a different key that has no binding.
      eventTypes = (Binding<EventQueueSource.EventQueueSourceTypes>) linker.requestBinding("se.pridatro.market.v2.model.sources.EventQueueSource$EventQueueSourceTypes", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(eventTypes);
    }

    @Override public EventQueueSource get() {
      // Called once in practice, because the singleton flag makes the graph cache the returned
      // queue.
      return module.provideEventQueueSource(eventTypes.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideTileHandlerProvidesAdapter extends ProvidesBinding<TileClickListener> implements Provider<TileClickListener> {
    private final DefaultApplicationModule module;

    /**
     * These are bindings for Provider keys rather than for the wrappers themselves. The listeners
     * receive a Provider that creates an IntentWrapper only when they call it, instead of one
     * instance fixed at construction.
     */
    private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> appDetailIntentWrapperProvider;
    private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> browseIntentWrapperProvider;
    private Binding<ZoneService> zonesService;
    private Binding<PackageAssistant> packageAssistant;

    public ProvideTileHandlerProvidesAdapter(DefaultApplicationModule module) {
      // Shares the @Named(default) prefix with the default TileFactory key. The two keys still
      // differ because the type name is part of the key.
      super("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideTileHandler");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Four requests, one per provideTileHandler parameter. get passes the resolved values in that
     * parameter order.
     */
    @Override public void attach(Linker linker) {
      appDetailIntentWrapperProvider = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", DefaultApplicationModule.class, getClass().getClassLoader());
      browseIntentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", DefaultApplicationModule.class, getClass().getClassLoader());
      zonesService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", DefaultApplicationModule.class, getClass().getClassLoader());
      packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", DefaultApplicationModule.class, getClass().getClassLoader());
    }

    /**
     * All four dependencies are listed, including the two Provider keys, so validation checks that
     * the wrapper types they build are bound.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appDetailIntentWrapperProvider);
      getBindings.add(browseIntentWrapperProvider);
      getBindings.add(zonesService);
      getBindings.add(packageAssistant);
    }

    @Override public TileClickListener get() {
      // The two Provider bindings hand over Provider objects, while the zone service and package
      // assistant are resolved to instances here.
      return module.provideTileHandler(appDetailIntentWrapperProvider.get(), browseIntentWrapperProvider.get(), zonesService.get(), packageAssistant.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideAppTileFactoryProvidesAdapter extends ProvidesBinding<TileFactory> implements Provider<TileFactory> {
    private final DefaultApplicationModule module;

    public ProvideAppTileFactoryProvidesAdapter(DefaultApplicationModule module) {
      // Not a singleton, unlike the default factory, so each injection of the bigTile factory gets
      // a new BigAppTileFactory.
      super("@javax.inject.Named(value=bigTile)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideAppTileFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public TileFactory get() {
      return module.provideAppTileFactory();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideTileFactoryProvidesAdapter extends ProvidesBinding<TileFactory> implements Provider<TileFactory> {
    private final DefaultApplicationModule module;

    public ProvideTileFactoryProvidesAdapter(DefaultApplicationModule module) {
      // true: the default factory is a singleton, so every @Named(default) TileFactory injection
      // shares one DefaultTileFactory.
      super("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.factory.TileFactory", true, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideTileFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public TileFactory get() {
      return module.provideTileFactory();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final DefaultApplicationModule module;

    public ProvideContextProvidesAdapter(DefaultApplicationModule module) {
      // Not a singleton at the binding level. However, get returns the Context stored in the
      // module, so every injection receives the same object.
      super("android.content.Context", false, "se.pridatro.market.v2.application.DefaultApplicationModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      // Returns whatever Context the module was constructed with, including null if null was
      // passed.
      return module.provideContext();
    }
  }
}
