/*
 * Runs the start screen. Before the theme is applied, it switches to the zone the intent names. It
 * then builds one tab per TabPage child of the pages view, showing only the selected page. On a
 * fresh creation it handles the intent and, when the shared launch flag was still false, opens the
 * zone selector or the intro. Intent handling tracks serialized events, selects a tab by screen
 * name and starts a club subscription. New intents to a running screen repeat only that handling.
 * tabPages and the tab positions share indexes, which showPage and handleIntent rely on.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.IntroActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.components.tabs.TabPage;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.zones.Zone;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.IntentWrapperWithScreenName;

/**
 * The start screen: the current zone's start page, one tab per tab page of its layout. On the
 * first start in the process it opens the zone selector or the intro; it tracks the events that a
 * notification put on its intent and starts the club subscription it was asked for.
 */
@Module(
        injects = LaunchActivity.class,
        complete = false,
        library = true
)
public class LaunchActivityModule {

    /**
     * Extra of notification intents: serialized tracking events (PridatroTracker.serializeEvent)
     * to track when the notification is opened.
     */
    public static final String TRACKING_EVENTS = "TrackingEvents";

    /**
     * Returns the manager as built from its injected constructor.
     */
    @Provides
    ActivityManager provideActivityManager(LaunchActivityManager manager) {
        return manager;
    }

    public static class LaunchActivityManager extends BaseActivityManager {

        private final SubscribeFlow subscribeFlow;
        /**
         * Injected ready to start the zone selector from onFirstStart.
         */
        private final ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper zoneSelectIntentWrapper;

        /**
         * Filled in onCreate in the same order as the tabs, so index i is tab position i.
         */
        private final List<TabPage> tabPages = new ArrayList<>();
        private TabLayout tabLayout;

        @Inject
        public LaunchActivityManager(Activity activity, SubscribeFlow subscribeFlow,
                                     ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper zoneSelectIntentWrapper) {
            super(activity);
            this.subscribeFlow = subscribeFlow;
            this.zoneSelectIntentWrapper = zoneSelectIntentWrapper;
        }

        /**
         * The zone the intent names becomes the current zone before its theme is set.
         */
        @Override
        public void onPreCreate(Bundle savedInstanceState) {
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // zoneService is not declared here and comes from the base class. Without a zone extra
            // the current zone stays as it is.
            if (intentWrapper.zone.get() != null) {
                Zone zone = zoneService.getZone(intentWrapper.zone.get());
                // Sets the zone only when it differs from the current one.
                if (!zone.equals(zoneService.getCurrentZone())) {
                    zoneService.setCurrentZone(zone);
                }
            }
            super.onPreCreate(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.screen_launch);
            Toolbar toolbar = activity.findViewById(R.id.launch_toolbar);
            // Uses the current zone, which onPreCreate may just have changed.
            toolbar.setLogo(zoneService.getCurrentZone().getLogo());
            activity.setSupportActionBar(toolbar);

            tabLayout = activity.findViewById(R.id.launch_tabs);
            ViewGroup pages = activity.findViewById(R.id.launch_pages);
            // Only direct children that are TabPage get a tab. For children [header, pageA,
            // pageB], tabPages becomes [pageA, pageB] at tab positions 0 and 1.
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i) instanceof TabPage) {
                    TabPage tabPage = (TabPage) pages.getChildAt(i);
                    tabPages.add(tabPage);
                    tabLayout.addTab(tabLayout.newTab().setText(tabPage.getTitle()));
                }
            }
            // Only selection matters, since showPage already hides every other page.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showPage(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // The listener is added after the tabs, so it gets no event for the first tab; this
            // call shows page 0 directly.
            showPage(0);

            // A re-created screen has handled its intent already.
            if (savedInstanceState == null) {
                // Runs after the tabs exist, because it may select one by index.
                handleIntent(activity.getIntent());
                // isLauncherDisplayed is not declared here. getAndSet(true) returns the old value,
                // so onFirstStart runs only while the flag was still false.
                if (!isLauncherDisplayed.getAndSet(true)) {
                    onFirstStart();
                }
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // A new intent repeats tracking, tab selection and subscription, but not the zone
            // switch from onPreCreate or onFirstStart.
            handleIntent(intent);
        }

        private void onFirstStart() {
            // The zone selector takes priority; the intro is shown only when the selector is not
            // due and the current zone has not shown its intro.
            if (zoneService.showZoneSelectorOnFirstStart() && !zoneService.getZoneSwitcherHasBeenShown()) {
                zoneSelectIntentWrapper.startActivity(activity);
            } else if (!zoneService.hasIntroBeenShownForZone(zoneService.getCurrentZone())) {
                // The time is read and cleared in one call, so it is handed to the intro once.
                long firstCreatedTime = ((BaseApplication) activity.getApplication()).getAndClearFirstCreatedTime();
                new IntroActivity.IntroActivityManager().show(activity, firstCreatedTime)
                        .subscribe(shown -> {
                        }, Logger.w::log);
            }
        }

        private void handleIntent(Intent intent) {
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(intent);

            // Read straight from the intent, not through the wrapper; a missing extra gives null
            // and nothing is tracked.
            String[] trackingEvents = intent.getStringArrayExtra(TRACKING_EVENTS);
            if (trackingEvents != null) {
                for (String trackingEvent : trackingEvents) {
                    // Events are tracked one by one in array order; pridatroTracker is not
                    // declared here.
                    pridatroTracker.trackSerializedEvent(trackingEvent);
                }
            }

            String screenName = intentWrapper.screenName.get();
            if (screenName != null) {
                for (int i = 0; i < tabPages.size(); i++) {
                    if (screenName.equals(tabPages.get(i).getName())) {
                        // Selecting fires the listener, which calls showPage. If several pages
                        // share the name, the last one wins; if none matches, the current tab
                        // stays.
                        tabLayout.getTabAt(i).select();
                    }
                }
            }

            String club = intentWrapper.startSubscriptionForClub.get();
            if (club != null) {
                // The status is logged at debug level and errors as warnings; nothing else reacts
                // to the outcome.
                subscribeFlow.setClub(club).start()
                        .subscribe(status -> Logger.local().DEBUG.log("Subscription for " + club + ": " + status), Logger.w::log);
            }
        }

        /**
         * For three pages and position 1, page 1 becomes VISIBLE and pages 0 and 2 GONE. An
         * out-of-range position hides every page.
         */
        private void showPage(int position) {
            for (int i = 0; i < tabPages.size(); i++) {
                tabPages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Extras of the start screen: the zone to show, the start page screen (tab) to select and a
     * club to start the subscription for.
     */
    public static class IntentWrapper extends IntentWrapperWithScreenName {
        /**
         * Both slots default to null when the extra is absent, which the checks in onPreCreate and
         * handleIntent test for.
         */
        public final Slot<String> zone = new Slot<>(this, String.class, "zone", null);
        public final Slot<String> startSubscriptionForClub = new Slot<>(this, String.class, "startSubscriptionForClub", null);

        /**
         * Used for reading intents inside the manager, where no ZoneService is passed in.
         */
        public IntentWrapper() {
        }

        /**
         * The injected form used when other screens start this one; the ZoneService goes to
         * IntentWrapperWithScreenName.
         */
        @Inject
        public IntentWrapper(@NonNull ZoneService zoneService) {
            super(zoneService);
        }

        @Override
        public Class<?> getActivityClass() {
            return LaunchActivity.class;
        }
    }
}
