/*
 * Decides whether a profile may play a given game, and runs the "who is playing" screen that
 * changes the current profile. getVerdict reads the family in one blocking call, finds the profile
 * by id and runs its checks in order: family, parent, enabled profile, game policy, then time slot
 * and play time; canUserPlay reduces that to a boolean. On screen, a tap on a profile may first
 * pass through the PIN screen, whose answer comes back in onActivityResult with the member held in
 * memberWaitingForPin. pickPlayer then stores the new current id, computes the verdict off the
 * main thread, and either just finishes or first opens the blocked screen with the verdict's
 * ordinal.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPickPlayerActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.ImagePickerComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule;
import se.pridatro.market.v2.model.data.parentcontrol.ParentalControlListMembersData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.services.odm.handlers.ParentalControl;
import se.pridatro.market.v2.services.parentalcontrol.ParentalControlAlarmBroadcastReceiver;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlMemberManager;
import se.pridatro.market.v2.util.resultset.Result;

@Module(
        injects = {
                ParentalControlPickPlayerActivity.class,
        },
        complete = false,
        library = true
)
public class ParentalControlPickPlayerActivityModule {

    // Dagger hands out this screen's manager wherever ParentalControlPickPlayerActivity asks for
    // an ActivityManager; complete = false lets the Activity and the other dependencies come from
    // modules elsewhere in the graph.
    @Provides
    ActivityManager provideActivityManager(ParentalControlPickPlayerActivityManager manager) {
        return manager;
    }

    /**
     * Opened over a game (callingPackage) that the current player may not play now: "who is
     * playing?". The picked profile (unlocked with its PIN if it has one) becomes the current
     * player; if that player may play the game the screen closes and the game asks again, else the
     * blocked screen says why.
     */
    public static class ParentalControlPickPlayerActivityManager extends ParentalControlActivityManager
            implements ImagePickerComponent.RecycleViewClickListener {

        /**
         * Why a player may or may not play a game.
         */
        public enum Verdict {
            /**
             * Sent to the blocked screen as its ordinal (see pickPlayer), so the order of these
             * constants is part of that hand-off; reordering them or inserting one changes what a
             * sent number means.
             */
            ALLOWED,
            NO_PLAYER,
            PROFILE_LOCKED,
            GAME_LOCKED,
            OUT_OF_TIME_SLOT,
            OUT_OF_TIME_ALLOWED,
            ERROR
        }

        /**
         * Tags the PIN check started in onItemClicked so that onActivityResult acts only on that
         * result; SelectProfileActivityModule uses 4301 for its own check.
         */
        static final int REQUEST_CODE_CHECK_PIN = 4303;

        /**
         * Package of the game that opened this screen. It is read in onCreate and passed on both
         * to getVerdict and to the blocked screen.
         */
        private String callingPackage;
        private ImagePickerComponent profiles;
        /**
         * The profile whose PIN is being checked; it is set just before the PIN screen starts and
         * cleared by onActivityResult whatever the result.
         */
        private ParentalControlListMembersResource.ParentalControlMember memberWaitingForPin;

        @Inject
        public ParentalControlPickPlayerActivityManager(Activity activity) {
            super(activity);
        }

        /**
         * Whether the player may play the game now. Reads the family from the server (the cache
         * when offline).
         */
        public static boolean canUserPlay(Context context, @Nullable String userId, String packageName) {
            return getVerdict(context, userId, packageName) == Verdict.ALLOWED;
        }

        /**
         * No family means nothing to enforce; a family without a current player needs one to be
         * picked. A parent may always play. A kid may not when the profile or the game is locked,
         * nor outside today's time slot or beyond today's play time. While a kid may play, an
         * alarm is set for the moment the time runs out. Blocks on the network: not for the main
         * thread.
         */
        public static Verdict getVerdict(Context context, @Nullable String userId, String packageName) {
            // setForceFetch(true) asks for a fresh read, and blockingFirst waits on the calling
            // thread for the first emitted Result, which is why pickPlayer runs this on
            // Schedulers.io().
            Result<ParentalControlListMembersData> result = new ParentalControlListMembersSource(context)
                    .setForceFetch(true)
                    .asSource(new BackgroundCommunicationErrorHandler(context, true))
                    .asObservable()
                    .blockingFirst();
            if (result.isFailure()) {
                Logger.local().ERROR.log("Could not read the family to check the player", result.asFailure().exception());
                return Verdict.ERROR;
            }
            List<ParentalControlListMembersResource.ParentalControlMember> members = result.get().members;
            // A null or empty member list means no family is set up, so every game is allowed
            // without any further check.
            if (members == null || members.isEmpty()) {
                return Verdict.ALLOWED;
            }
            ParentalControlListMembersResource.ParentalControlMember player = null;
            // The loop does not stop at a match, so if two members share the id the last one wins;
            // a null userId matches nobody and ends in NO_PLAYER.
            for (ParentalControlListMembersResource.ParentalControlMember member : members) {
                if (userId != null && userId.equals(member.getMemberId())) {
                    player = member;
                }
            }
            if (player == null) {
                return Verdict.NO_PLAYER;
            }
            // Parents skip every later check, including the game policy and the time limits, and
            // no time-up alarm is scheduled for them.
            if (isParent(player)) {
                return Verdict.ALLOWED;
            }
            if (!player.isMemberEnabled()) {
                return Verdict.PROFILE_LOCKED;
            }
            ParentalControlMemberManager memberManager = new ParentalControlMemberManager();
            // The policy check runs only for a positive app id; for any other value the game
            // policy is not consulted and the time checks below decide. Example: a kid whose
            // policies mark app 12 inactive gets GAME_LOCKED for that package, even inside the
            // time slot.
            int appId = new MyAppsDbAccess(context).getAppIdNumeric(packageName);
            if (appId > 0 && !memberManager.isGameActive(appId, player.getPolicies())) {
                return Verdict.GAME_LOCKED;
            }

            InjectionApplication application = InjectionApplication.getApplication(context);
            // A new ObjectGraph is built from the application's modules on each call, only to
            // obtain the ParentalControl used by the time checks and by the alarm.
            ParentalControl parentalControl = ObjectGraph.create(application.getModules(context).toArray()).get(ParentalControl.class);
            // Only the PlayStatus half of the pair is used; the Boolean is ignored.
            Pair<Boolean, ParentalControlMemberManager.PlayStatus> status = memberManager.isUserPlayingInAllowedTimeSlotAndWithAllowedTime(player, parentalControl);
            switch (status.second) {
                case ALLOWED_TO_PLAY:
                    // scheduleTimeUp is called on every ALLOWED verdict for a kid, so each new
                    // check while the kid plays calls it again for the same package.
                    ParentalControlAlarmBroadcastReceiver.scheduleTimeUp(context, packageName, player, parentalControl);
                    return Verdict.ALLOWED;
                case OUT_OF_TIME_SLOT:
                    return Verdict.OUT_OF_TIME_SLOT;
                case OUT_OF_TIME_ALLOWED:
                    return Verdict.OUT_OF_TIME_ALLOWED;
                // Any other PlayStatus value maps to ERROR, so a status added to that enum blocks
                // play until it gets its own case here.
                default:
                    return Verdict.ERROR;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Read before any profile can be tapped, since pickPlayer passes it on to getVerdict
            // and to the blocked screen.
            callingPackage = intentWrapper.callingPackage.get();

            activity.setContentView(R.layout.activity_parental_control_pick_player);
            profiles = activity.findViewById(R.id.parentalProfiles);
            profiles.setClickListener(this);

            // loadMembers comes from ParentalControlActivityManager. The list is copied before it
            // goes to the picker, and a failure goes to showError with no profiles set.
            loadMembers().subscribe(members -> profiles.setImages(new ArrayList<>(members)), this::showError);
        }

        @Override
        public void onItemClicked(int position, ParentalControlListMembersResource.ParentalControlMember member) {
            // Checks run in order: a disabled profile only gets a toast and stays unpicked, a
            // profile with a non-empty PIN goes through the CHECK screen first, and any other
            // profile is picked at once.
            if (!member.isMemberEnabled()) {
                Toast.makeText(activity, R.string.account_locked, Toast.LENGTH_LONG).show();
            } else if (!TextUtils.isEmpty(member.getPincode())) {
                memberWaitingForPin = member;
                ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.IntentWrapper wrapper =
                        new ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.IntentWrapper();
                wrapper.mode.set(ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.Mode.CHECK.ordinal());
                wrapper.pinCode.set(member.getPincode());
                wrapper.setRequestCode(REQUEST_CODE_CHECK_PIN);
                wrapper.startActivity(activity);
            } else {
                pickPlayer(member);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // All three conditions must hold; a canceled check, a different request code or no
            // pending member picks nobody.
            if (requestCode == REQUEST_CODE_CHECK_PIN && resultCode == Activity.RESULT_OK && memberWaitingForPin != null) {
                pickPlayer(memberWaitingForPin);
            }
            // Cleared after any result, so a later result cannot pick a stale member.
            memberWaitingForPin = null;
        }

        private void pickPlayer(ParentalControlListMembersResource.ParentalControlMember member) {
            // The new current id is stored before the verdict is known, so this profile stays the
            // current player even when the game turns out to be blocked.
            new ParentalControlListMembersSource(activity).setCurrentUserId(member.getMemberId());
            Context context = activity.getApplicationContext();
            // The verdict blocks on the network, so it runs on an io thread and comes back on the
            // main thread. takeUntil stops delivery once the screen is destroyed, so no activity
            // is started or finished after that.
            Observable.fromCallable(() -> getVerdict(context, member.getMemberId(), callingPackage))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(lifecycle.onDestroy())
                    .subscribe(verdict -> {
                        // Example: a kid past today's play time gets OUT_OF_TIME_ALLOWED, so the
                        // blocked screen opens with that ordinal before this screen finishes; with
                        // ALLOWED only finish() runs.
                        if (verdict != Verdict.ALLOWED) {
                            ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager.IntentWrapper wrapper =
                                    new ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager.IntentWrapper();
                            wrapper.callingPackage.set(callingPackage);
                            wrapper.verdict.set(verdict.ordinal());
                            wrapper.startActivity(activity);
                        }
                        // Runs for every verdict; an error from the verdict call goes to showError
                        // instead and skips this finish().
                        activity.finish();
                    }, this::showError);
        }

        /**
         * Builds and reads this screen's intent; the caller fills callingPackage, and
         * getActivityClass names the activity to start.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The game that asked.
             */
            public final Slot<String> callingPackage = new Slot<>(this, String.class, "callingPackage", null);

            @Override
            public Class<?> getActivityClass() {
                return ParentalControlPickPlayerActivity.class;
            }
        }
    }
}
