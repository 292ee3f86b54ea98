/*
 * Runs the kid profile screen: the module hands Dagger KidProfileViewActivityManager as the
 * screen's ActivityManager. onCreate binds the views and the edit button. Each onResume calls
 * refresh, which reloads the member list, swaps in the fresh copy of this kid and calls
 * showMember. showMember fills the name, photo, lock switch and remaining time. getGames then
 * loads the usage history and app tiles off the main thread, and showGames fills the played list
 * and the game locker. Switch and locker clicks send an update built from member and, on success,
 * adjust member or reload it.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import dagger.Module;
import dagger.Provides;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlAppUsageHistoryResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.KidProfileViewActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.DailyLimitComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.GameLockerComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.GamesListComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.SwitchKidProfileComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.parentcontrol.ParentalControlAppUsageHistoryData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.gui.SubComponentErrorHandler;
import se.pridatro.market.v2.model.parentalcontrol.Game;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.model.sources.parentalcontrol.ParentalControlAppUsageHistorySource;
import se.pridatro.market.v2.services.odm.handlers.ParentalControl;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlMemberManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;
import se.pridatro.market.v2.util.resultset.Result;

@Module(
        injects = {
                KidProfileViewActivity.class,
        },
        complete = false,
        library = true
)
public class KidProfileViewActivityModule {

    // Lets a request for ActivityManager in this graph be met by the kid profile screen's manager.
    @Provides
    ActivityManager provideActivityManager(KidProfileViewActivityManager manager) {
        return manager;
    }

    /**
     * A kid's profile: today's remaining play time, the games played with their time (the server's
     * history plus the play not yet reported), the games to lock and unlock (the family's games,
     * "my apps", and those the kid played or has a policy for), and the switch that locks or
     * activates the profile. The kid is read again each
     * time the screen shows, since the edit screens change it.
     */
    public static class KidProfileViewActivityManager extends ParentalControlActivityManager
            implements SwitchKidProfileComponent.OnSwitchStateListener, GameLockerComponent.RecycleViewClickListener, DailyLimitComponent.DailyLimitEditButtonInterface {

        /**
         * Field-injected. The unreported-usage lookups read play logged on this device through it,
         * so it must be set before showMember runs.
         */
        @Inject
        ParentalControl parentalControl;

        /**
         * Today's rule, today's usage, app policies and the merging of play entries all go through
         * memberManager.
         */
        private final ParentalControlMemberManager memberManager = new ParentalControlMemberManager();
        /**
         * Turns a remaining play time, in the same unit as SECONDS_IN_FULL_DAY, into display text.
         */
        private final ParentalControlTimeConverter timeConverter = new ParentalControlTimeConverter();

        /**
         * Starts as the copy from the intent. refresh replaces it with the server's copy, and the
         * switch handler updates its enabled flag.
         */
        private ParentalControlListMembersResource.ParentalControlMember member;
        private ImageNameComponent imageName;
        private SwitchKidProfileComponent switchKidProfile;
        private DailyLimitComponent dailyLimit;
        private GamesListComponent gamesList;
        private GameLockerComponent gameLocker;

        @Inject
        public KidProfileViewActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Nothing is shown yet; the views are filled by showMember after onResume's refresh.
            member = intentWrapper.member.get();

            activity.setContentView(R.layout.activity_parental_control_kid_profile);
            imageName = activity.findViewById(R.id.parentalImageName);
            switchKidProfile = activity.findViewById(R.id.parentalSwitchKidProfile);
            dailyLimit = activity.findViewById(R.id.parentalDailyLimit);
            gamesList = activity.findViewById(R.id.parentalGamesList);
            gameLocker = activity.findViewById(R.id.parentalGameLocker);

            // READ state: on this screen the name and photo are shown, not edited.
            imageName.setComponentState(ImageNameComponent.State.READ);
            dailyLimit.setEditButtonListener(this);
            gameLocker.setClickListener(this);
            // Passes the current member, already replaced by the server copy, to the edit screen.
            // Returning from that screen runs onResume and so refresh again.
            activity.findViewById(R.id.parentalEdit).setOnClickListener(view -> {
                EditKidsActivityModule.EditKidsActivityManager.IntentWrapper wrapper = new EditKidsActivityModule.EditKidsActivityManager.IntentWrapper();
                wrapper.member.set(member);
                wrapper.startActivity(activity);
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, including the first, so changes made on the edit and rules
            // screens show when the user comes back.
            refresh();
        }

        /**
         * Reads the kid again; a kid that is gone (deleted) closes the screen.
         */
        private void refresh() {
            loadMembers().subscribe(members -> {
                ParentalControlListMembersResource.ParentalControlMember found = null;
                for (ParentalControlListMembersResource.ParentalControlMember candidate : members) {
                    // Matches by memberId; a null id on either side never matches. If several
                    // entries match, the last one wins.
                    if (candidate.getMemberId() != null && candidate.getMemberId().equals(member.getMemberId())) {
                        found = candidate;
                    }
                }
                // No match means the kid is gone, for example deleted from the edit screen, so the
                // profile closes.
                if (found == null) {
                    activity.finish();
                } else {
                    member = found;
                    showMember();
                }
            }, this::showError);
        }

        private void showMember() {
            imageName.setTextViewText(member.getName());
            ArrayList<String> photo = new ArrayList<>();
            // The carousel gets one image or none: a null or empty photo gives an empty list.
            if (!TextUtils.isEmpty(member.getPhoto())) {
                photo.add(member.getPhoto());
            }
            imageName.setCarouselPickerWithImageURL(photo);

            // The listener is set after the state, so showing the state saves nothing.
            switchKidProfile.setOnSwitchStateListener(null);
            // The flag passed says whether the kid's id equals the current user id from
            // ParentalControlListMembersSource; a null id gives false.
            switchKidProfile.setComponentState(member.isMemberEnabled() ? SwitchKidProfileComponent.State.ACTIVATED : SwitchKidProfileComponent.State.LOCKED,
                    member.getMemberId() != null && member.getMemberId().equals(ParentalControlListMembersSource.getCurrentUserId(activity)));
            switchKidProfile.setOnSwitchStateListener(this);

            dailyLimit.setRemainingLimit(getRemainingTimeToday());

            // Games load after the rest of the profile is shown, so the name, switch and time
            // appear without waiting on the game requests.
            getGames().subscribe(this::showGames, this::showError);
        }

        private String getRemainingTimeToday() {
            // With no time limits, or no rule for today, the screen shows zero remaining.
            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay todaysRule = member.getTimeLimitsPerDay() == null ? null
                    : memberManager.getTodaysTimeLimitRule(member.getTimeLimitsPerDay());
            if (todaysRule == null) {
                return timeConverter.getUsageDataAsString(0, activity);
            }
            // A limit of a full day or more counts as unrestricted: a limit equal to
            // SECONDS_IN_FULL_DAY shows no_restriction instead of a time.
            if (todaysRule.getTotalPlayTimePerDay() >= ParentalControlTimeConverter.Time.SECONDS_IN_FULL_DAY.getValue()) {
                return activity.getString(R.string.no_restriction);
            }
            ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> usage = member.getUsage() != null ? member.getUsage() : new ArrayList<>();
            // Time played today is the server's usage for today plus the play logged on this
            // device but not reported yet, so the figure stays current between reports.
            int playedToday = memberManager.getTodaysUsage(usage).getDuration()
                    + memberManager.calculatedTodaysUnreportedUsage(parentalControl, member.getMemberId());
            // Clamped at zero: a limit of 3600 with 4000 played shows 0, not -400.
            return timeConverter.getUsageDataAsString(Math.max(0, todaysRule.getTotalPlayTimePerDay() - playedToday), activity);
        }

        /**
         * The kid's games: the family's games ("my apps") and every game the kid played or has a
         * policy for, with the kid's play history (usage per app).
         */
        private Observable<KidGames> getGames() {
            // Policies are read once, before the asynchronous chain starts, from member as it is
            // at call time.
            List<ParentalControlUpdateMemberResource.AppPolicyForApp> policies = memberManager.getListOfAppPolicies(member);
            // Errors from the history request are not caught in this chain and reach showError.
            // The my-apps and single-app lookups below turn errors into empty lists, so a failed
            // lookup only leaves those games out.
            return new ParentalControlAppUsageHistorySource(activity)
                    .asSource(new SubComponentErrorHandler(activity), member.getMemberId())
                    .asObservable()
                    .compose(Result.<ParentalControlAppUsageHistoryData>asThrows())
                    .flatMap(history -> {
                        List<ParentalControlAppUsageHistoryResource.ParentalControlAppUsage> usages =
                                history.usages != null ? history.usages : new ArrayList<>();
                        // Collects every app id needed, from the history and from the policies.
                        // Duplicates are allowed here because getMissingApps skips them.
                        List<Integer> appIds = new ArrayList<>();
                        for (ParentalControlAppUsageHistoryResource.ParentalControlAppUsage usage : usages) {
                            appIds.add(usage.appId);
                        }
                        for (ParentalControlUpdateMemberResource.AppPolicyForApp policy : policies) {
                            appIds.add(policy.getAppId());
                        }
                        ListTileRequestData myAppsRequest = new ListTileRequestData();
                        // The family's apps are fetched first in one request; only ids not found
                        // there are looked up one by one.
                        myAppsRequest.myApps = true;
                        // Results are delivered on the main thread, and the chain stops at the
                        // activity's onDestroy, so showGames is not called after that.
                        return getAppTiles(myAppsRequest)
                                .onErrorReturn(error -> new ArrayList<>())
                                .flatMap(myApps -> getMissingApps(myApps, appIds))
                                .map(apps -> new KidGames(toPlayedGames(apps, usages), toLockerGames(apps, policies)));
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(lifecycle.onDestroy());
        }

        private void showGames(KidGames games) {
            gamesList.setGames(games.played);
            gameLocker.setGames(games.locker);
        }

        /**
         * The given apps plus those of the app ids that are not among them, looked up one by one.
         */
        private Observable<List<AppTileData>> getMissingApps(List<AppTileData> apps, List<Integer> appIds) {
            // Example: apps hold ids 1 and 2 and appIds is [2, 5, 5, 7]. missing becomes [5, 7],
            // and two single-app requests run.
            List<Integer> missing = new ArrayList<>();
            for (Integer appId : appIds) {
                if (findApp(apps, appId) == null && !missing.contains(appId)) {
                    missing.add(appId);
                }
            }
            // concatMap runs the lookups one after another, in order. reduce appends each result
            // to a copy of apps, so the caller's list is not changed. With no missing ids it emits
            // just that copy.
            return Observable.fromIterable(missing)
                    .concatMap(appId -> {
                        ListTileRequestData request = new ListTileRequestData();
                        request.appId = String.valueOf(appId);
                        return getAppTiles(request).onErrorReturn(error -> new ArrayList<>());
                    })
                    .reduce((List<AppTileData>) new ArrayList<>(apps), (all, found) -> {
                        all.addAll(found);
                        return all;
                    })
                    .toObservable();
        }

        /**
         * The games played, most played first: the server's history joined with the play logged on
         * this device and not yet reported.
         */
        private ArrayList<Game> toPlayedGames(List<AppTileData> apps, List<ParentalControlAppUsageHistoryResource.ParentalControlAppUsage> usages) {
            List<Game> games = new ArrayList<>();
            // History entries whose app has no tile are dropped.
            for (ParentalControlAppUsageHistoryResource.ParentalControlAppUsage usage : usages) {
                AppTileData app = findApp(apps, usage.appId);
                if (app != null) {
                    games.add(toGame(app, usage.duration, true));
                }
            }
            // Unreported play is matched to a tile by package name and added as a separate entry.
            // The same app may therefore appear twice, once from history and once unreported, and
            // aggregateUsageData receives both.
            for (Game unreported : memberManager.gatherUnreportedData(member.getMemberId(), parentalControl)) {
                for (AppTileData app : apps) {
                    if (app.packageName != null && app.packageName.equals(unreported.getPackagename())) {
                        games.add(toGame(app, unreported.getTimePlayed(), true));
                        // Stops at the first tile with that package, so the unreported time is
                        // added once.
                        break;
                    }
                }
            }
            return memberManager.aggregateUsageData(games);
        }

        /**
         * Every game once, locked or not by the kid's policies.
         */
        private ArrayList<Game> toLockerGames(List<AppTileData> apps, List<ParentalControlUpdateMemberResource.AppPolicyForApp> policies) {
            ArrayList<Game> games = new ArrayList<>();
            for (AppTileData app : apps) {
                // Locker entries carry no play time; whether each is active follows the kid's
                // policies through isGameActive.
                Game game = toGame(app, 0, memberManager.isGameActive(app.appId, policies));
                // Duplicates are judged by Game's equals, since apps may hold the same app more
                // than once.
                if (!games.contains(game)) {
                    games.add(game);
                }
            }
            return games;
        }

        /**
         * Linear search by appId; it returns the first match, or null when none matches.
         */
        private static AppTileData findApp(List<AppTileData> apps, int appId) {
            for (AppTileData app : apps) {
                if (app.appId == appId) {
                    return app;
                }
            }
            return null;
        }

        private Observable<List<AppTileData>> getAppTiles(ListTileRequestData request) {
            // Keeps only the app tiles from the tile list. The request runs on the io scheduler,
            // and getGames moves results back to the main thread.
            return new AppTileSource(activity)
                    .asSource(request, new EmptyHandler())
                    .asObservable()
                    .compose(Result.<TileListData>asThrows())
                    .map(tiles -> {
                        List<AppTileData> apps = new ArrayList<>();
                        for (TileData tile : tiles) {
                            if (tile instanceof AppTileData) {
                                apps.add((AppTileData) tile);
                            }
                        }
                        return apps;
                    })
                    .subscribeOn(Schedulers.io());
        }

        /**
         * Maps a tile to a Game; the caller supplies the play time and the active flag.
         */
        private static Game toGame(AppTileData app, int timePlayed, boolean active) {
            return new Game.Builder()
                    .setAppId(app.appId)
                    .setPackagename(app.packageName)
                    .setName(app.title)
                    .setImage(app.iconUri)
                    .setTimePlayed(timePlayed)
                    .setGameActive(active)
                    .build();
        }

        @Override
        public void onSwitchStateChangeTo(SwitchKidProfileComponent.State state) {
            // The switch's new state is sent at once, and the progress bar shows while the update
            // runs.
            boolean enabled = state == SwitchKidProfileComponent.State.ACTIVATED;
            ParentalControlUpdateMemberResource.Req req = toUpdateRequest(member);
            req.isMemberEnabled = enabled;
            switchKidProfile.showProgressBar(true);
            // member changes only after the server accepts, so a failed update leaves its
            // confirmed state in place for the reset below.
            updateMember(req).subscribe(resp -> {
                member.setMemberEnabled(enabled);
                switchKidProfile.showProgressBar(false);
            }, error -> {
                switchKidProfile.showProgressBar(false);
                // On failure the switch goes back to the confirmed state with the listener
                // detached, so the reset does not send another update. The flag passed here is
                // false, whereas showMember passes the current-user check.
                switchKidProfile.setOnSwitchStateListener(null);
                switchKidProfile.setComponentState(member.isMemberEnabled() ? SwitchKidProfileComponent.State.ACTIVATED : SwitchKidProfileComponent.State.LOCKED, false);
                switchKidProfile.setOnSwitchStateListener(this);
                showError(error);
            });
        }

        /**
         * Locks an unlocked game and unlocks a locked one.
         */
        @Override
        public void onItemClicked(int position, Game game) {
            // Rebuilds the policy list without this game's old entry, then adds one entry that
            // flips it: an active game gets DENY and an inactive one ACCEPT. Example: policies [3
            // ACCEPT, 8 DENY] and a click on active game 3 give [8 DENY, 3 DENY].
            List<ParentalControlUpdateMemberResource.AppPolicyForApp> policies = new ArrayList<>();
            for (ParentalControlUpdateMemberResource.AppPolicyForApp policy : memberManager.getListOfAppPolicies(member)) {
                if (policy.getAppId() != game.getAppId()) {
                    policies.add(policy);
                }
            }
            policies.add(new ParentalControlUpdateMemberResource.AppPolicyForApp(game.getAppId(),
                    game.isGameActive() ? ParentalControlUpdateMemberResource.AppPolicy.DENY : ParentalControlUpdateMemberResource.AppPolicy.ACCEPT));

            ParentalControlUpdateMemberResource.Req req = toUpdateRequest(member);
            req.policies = policies;
            // On success the row is flipped in place at once. refresh then reloads member, so the
            // next click builds its list from policies that include this change.
            updateMember(req).subscribe(resp -> {
                game.setGameActive(!game.isGameActive());
                gameLocker.updateItem(position, game);
                refresh();
            }, this::showError);
        }

        @Override
        public void onEditRuleClickListener() {
            // The rules screen gets the current member; on return, onResume refreshes it.
            EditKidRulesActivityModule.EditKidRulesActivityManager.IntentWrapper wrapper = new EditKidRulesActivityModule.EditKidRulesActivityManager.IntentWrapper();
            wrapper.member.set(member);
            wrapper.startActivity(activity);
        }

        /**
         * Holds both lists from a single load, so showGames fills the played list and the locker
         * together.
         */
        private static class KidGames {
            final ArrayList<Game> played;
            final ArrayList<Game> locker;

            KidGames(ArrayList<Game> played, ArrayList<Game> locker) {
                this.played = played;
                this.locker = locker;
            }
        }

        /**
         * Read once in onCreate; the kid's id in member is what refresh looks up.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            public final Slot<ParentalControlListMembersResource.ParentalControlMember> member =
                    new Slot<>(this, ParentalControlListMembersResource.ParentalControlMember.class, "member", null);

            @Override
            public Class<?> getActivityClass() {
                return KidProfileViewActivity.class;
            }
        }
    }
}
