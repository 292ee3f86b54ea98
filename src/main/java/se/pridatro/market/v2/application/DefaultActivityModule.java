/*
 * Supplies per-activity objects to the screens and menu classes in its injects list. It holds the
 * Activity it was built with and hands it back for the Activity key. For each of six activity
 * modules it creates a new IntentWrapper on every request. It is marked incomplete and library, so
 * it can rely on bindings from other modules, and its unused providers are not flagged.
 */
package se.pridatro.market.v2.application;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.IntroActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.menu.About;
import se.pridatro.market.v2.gui.menu.CancelSubscription;
import se.pridatro.market.v2.gui.menu.Language;
import se.pridatro.market.v2.gui.menu.MyAccount;
import se.pridatro.market.v2.gui.menu.MyApps;
import se.pridatro.market.v2.gui.menu.MyFamily;
import se.pridatro.market.v2.gui.menu.Search;
import se.pridatro.market.v2.gui.menu.Settings;
import se.pridatro.market.v2.gui.menu.SubscriptionClub;
import se.pridatro.market.v2.gui.menu.Support;
import se.pridatro.market.v2.gui.menu.SwitchZone;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.gui.modules.DebugActivityModule;
import se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule;
import se.pridatro.market.v2.gui.modules.WebBrowserActivityModule;
import se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule;

/**
 * Each class listed here also appears, with a members/ prefix, in the INJECTS array of
 * DefaultActivityModule$$ModuleAdapter, in the same order.
 */
@Module(
        injects = {
                About.class,
                CancelSubscription.class,
                Language.class,
                IntroActivity.class,
                MyAccount.class,
                MyFamily.class,
                MyApps.class,
                Search.class,
                Settings.class,
                SubscribeActivity.class,
                SubscriptionClub.class,
                Support.class,
                SwitchZone.class,
        },
        complete = false,
        library = true
)
public class DefaultActivityModule {
    // The field is set once in the constructor and is readable by subclasses.
    protected final Activity activity;

    // @Inject lets DefaultActivityModule$$InjectAdapter build the module from the Activity
    // binding, as well as by a direct new call.
    @Inject
    public DefaultActivityModule(Activity activity){
        this.activity = activity;
    }

    @Provides
    Activity provideActivity(){return this.activity;}

    // Each provider from here down returns a fresh IntentWrapper made with its no-argument
    // constructor. Nothing is cached, so two injection points get distinct wrappers.
    @Provides
    BrowseActivityModule.BrowseActivityManager.IntentWrapper provideBrowseIntentWrapper(){
        return new BrowseActivityModule.BrowseActivityManager.IntentWrapper();
    }

    @Provides
    DebugActivityModule.IntentWrapper provideDebugIntentWrapper(){
        return new DebugActivityModule.IntentWrapper();
    }

    @Provides
    AppDetailActivityModule.AppDetailActivityManager.IntentWrapper providerAppDetailIntentWrapper(){
        return new AppDetailActivityModule.AppDetailActivityManager.IntentWrapper();
    }
    @Provides
    LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper providerLanguageSwitcherIntentWrapper(){
        return new LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper();
    }

    @Provides
    ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper providerZoneSelectActivityIntentWrapper(){
        return new ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper();
    }

    @Provides
    WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper providerWebBrowserIntentWrapper(){
        return new WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper();
    }
}
