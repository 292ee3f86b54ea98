/*
 * Declares the application-wide Dagger 1 bindings. It maps service and UI interfaces to their
 * implementations, builds the tile factories and the combined tile click listener, sets up the
 * event queue and its event types, and fills the ODM request dispatcher table. The Context given
 * to the constructor is shared by provideContext and provideEventQueueSource. Methods that only
 * return their parameter leave construction of the concrete class to the rest of the graph.
 * complete = false lets the module pass validation without those bindings, and library = true
 * keeps unused providers from being reported.
 */
package se.pridatro.market.v2.application;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import se.pridatro.market.v2.Application;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.gui.components.downloadapp.flow.DefaultPurchase;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase;
import se.pridatro.market.v2.gui.components.tiles.factory.BigAppTileFactory;
import se.pridatro.market.v2.gui.components.tiles.factory.DefaultTileFactory;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.AppTileClickListener;
import se.pridatro.market.v2.gui.components.tiles.handler.CategoryTileClickListener;
import se.pridatro.market.v2.gui.components.tiles.handler.ImageTileClickListener;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder;
import se.pridatro.market.v2.gui.dialogs.creditcardscanner.EmptyCreditCardScannerHolder;
import se.pridatro.market.v2.gui.menu.MenuFactory;
import se.pridatro.market.v2.gui.menu.MenuFactoryInterface;
import se.pridatro.market.v2.gui.menu.SwitchZone;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.event.WpkStartData;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.services.account.AccountService;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.account.DefaultAccountService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.App;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Category;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Debug;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Download;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.InternalWeb;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyApps;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriend;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriendsApps;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Search;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Settings;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Startpage;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.SubscriptionClub;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Toplist;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Uri;
import se.pridatro.market.v2.services.eventtracker.MultiTrackingIntegration;
import se.pridatro.market.v2.services.eventtracker.TrackerIntegration;
import se.pridatro.market.v2.services.eventtracker.TrackingServiceApiTrackingIntegration;
import se.pridatro.market.v2.services.gcm.RegistrationIntentService;
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.MyAppsDatabaseUpdateJob;
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.UpdateInitiatorJob;
import se.pridatro.market.v2.services.odm.OdmServiceDispatchers;
import se.pridatro.market.v2.services.odm.handlers.AppUsage;
import se.pridatro.market.v2.services.odm.handlers.DrmVerify;
import se.pridatro.market.v2.services.odm.handlers.Log;
import se.pridatro.market.v2.services.odm.handlers.ParentalControl;
import se.pridatro.market.v2.services.odm.handlers.Test;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.services.subscription.DefaultSubscribeFlow;
import se.pridatro.market.v2.services.subscription.DefaultUnsubscribeFlow;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;
import se.pridatro.market.v2.services.update.UpdateAppObservable;
import se.pridatro.market.v2.services.update.UpdateOdpObservable;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;
import se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * Default Dagger module.
 * <p>
 * Interface service implementations are provided here.
 */
@Module(
    injects = {
        App.class,
        PridatroTracker.class,
        Application.class,
        AppUsage.class,
        Category.class,
        Debug.class,
        DownloadRequest.class,
        DrmVerify.class,
        ImageLoader.class,
        InternalWeb.class,
        Log.class,
        MyApps.class,
        MyFriend.class,
        MyFriendsApps.class,
        PackageObservable.class,
        ParentalControl.class,
        RegistrationIntentService.class,
        Search.class,
        Settings.class,
        Startpage.class,
        SubscriptionClub.class,
        Download.class,
        SwitchZone.class,
        Test.class,
        Toplist.class,
        UpdateAppObservable.class,
        UpdateOdpObservable.class,
        Uri.class,
        PridatroTrackingIdService.class,
        ZoneService.class,
        MyAppsDatabaseUpdateJob.class,
        UpdateInitiatorJob.class
    },
    complete = false,
    library = true
)
public class DefaultApplicationModule {
    // Stored at construction and never replaced. The injected Context and the event queue
    // therefore use this same object.
    private Context context;

    public DefaultApplicationModule(Context context) {
        this.context = context;
    }

    @Provides Context provideContext() {
        return context;
    }

    // @Singleton makes the graph create one DefaultTileFactory and reuse it for every injection.
    @Provides
    @Named("default") @Singleton
    TileFactory provideTileFactory() {
        return new DefaultTileFactory();
    }

    // Without @Singleton, each injection of the bigTile factory receives a new BigAppTileFactory.
    @Provides @Named("bigTile")
    TileFactory provideAppTileFactory() {
        return new BigAppTileFactory();
    }

    // Combines three listeners through TileClickListener.Helper.join, passed in the order app,
    // image, category. The intent-wrapper dependencies arrive as Providers, so the app and
    // category listeners can obtain wrappers later rather than receive one fixed instance. The
    // ImageTileClickListener takes no dependencies.
    @Provides @Named("default")
    TileClickListener provideTileHandler(Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> appDetailIntentWrapperProvider,
                                                Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> browseIntentWrapperProvider,
                                                ZoneService zonesService, PackageAssistant packageAssistant) {
        return TileClickListener.Helper.join(new AppTileClickListener(appDetailIntentWrapperProvider, packageAssistant),
                new ImageTileClickListener(),
                new CategoryTileClickListener(browseIntentWrapperProvider, zonesService));
    }



    // One queue is shared by every consumer. It is built with the module's Context and the
    // singleton event types, and multi-process support is switched on before the instance is
    // returned, so no consumer receives it with the setting off.
    @Provides @Singleton
    EventQueueSource provideEventQueueSource(EventQueueSource.EventQueueSourceTypes eventTypes) {
        final EventQueueSource eventQueueSource = new EventQueueSource(context, eventTypes);
        eventQueueSource.setSupportMultiProcess(true);
        return eventQueueSource;
    }

    // The list holds a single entry, WpkStartData, and Collections.singletonList cannot be
    // modified afterwards. Further event classes must therefore be included in the list built here
    // rather than appended later.
    @Provides @Singleton
    EventQueueSource.EventQueueSourceTypes provideEventQueueSourceTypes() {
        // update this if you want to add additional events
        return new EventQueueSource.EventQueueSourceTypes(Collections.<Class>singletonList(WpkStartData.class));
    }

    // Maps request names such as "TestReq" to handler classes, four entries in all. The method is
    // unscoped, so each injection gets a newly built dispatcher table. A request name missing from
    // the table gets no entry here.
    @Provides
    OdmServiceDispatchers provideOdmHandlers() {
        OdmServiceDispatchers dispatchers = new OdmServiceDispatchers();
        dispatchers.put("TestReq", Test.class);
        dispatchers.put("AppUsageReq", AppUsage.class);
        dispatchers.put("DrmVerifyReq", DrmVerify.class);
        dispatchers.put("LogReq", Log.class);
        // No handler are registered for ParentalControl

        return dispatchers;
    }

    // Wraps the single tracking-service integration in a MultiTrackingIntegration. Each injection
    // builds a new wrapper.
    @Provides TrackerIntegration provideTrackerIntegrations(TrackingServiceApiTrackingIntegration tsa) {
        return new MultiTrackingIntegration(tsa);
    }

    // This method, like the five after it, only hands a concrete implementation out as its
    // interface. Whether the instance is shared is decided by the implementation's own binding,
    // not here.
    @Provides AccountService provideAccountService(DefaultAccountService defaultAccountService) {
        return defaultAccountService;
    }

    @Provides CreditCardScannerHolder provideCreditCardScannerHolder(EmptyCreditCardScannerHolder creditCardScannerHolder) {
        return creditCardScannerHolder;
    }

    // Binds the update check to EmptyDetermineIfCanUpdate. Using another implementation means
    // changing this parameter type.
    @Provides DetermineIfCanUpdate provideDetermineIfCanUpdateIntegration(EmptyDetermineIfCanUpdate determineIfCanUpdate) {
        return determineIfCanUpdate;
    }

    @Provides MenuFactoryInterface provideMenuFactoryInterface(MenuFactory menuFactory) {
        return menuFactory;
    }

    // Binds Purchase to DefaultPurchase, which the graph resolves and passes in.
    @Provides Purchase providePurchaseFlow(DefaultPurchase defaultPurchaseFlow) {
        return defaultPurchaseFlow;
    }

    @Provides SubscribeFlow provideSubscribeFlow(DefaultSubscribeFlow defaultSubscribeFlow) {
        return defaultSubscribeFlow;
    }

    // Binds UnsubscribeFlow to DefaultUnsubscribeFlow in the same pass-through way as
    // SubscribeFlow above.
    @Provides UnsubscribeFlow provideUnsubscribeFlow(DefaultUnsubscribeFlow defaultUnsubscribeFlow) {
        return defaultUnsubscribeFlow;
    }
}
