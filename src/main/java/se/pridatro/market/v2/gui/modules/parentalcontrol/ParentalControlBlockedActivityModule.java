/*
 * Sets up the blocked screen: Dagger receives this screen's manager as its ActivityManager. The
 * manager reads the blocked game's package and a verdict ordinal from its intent, and shows the
 * message for that verdict. From there the user can change player, which opens the pick-player
 * screen for the same game. The close button and back both send the user to the home screen. The
 * verdict travels as an int and is decoded by position in the pick-player manager's Verdict enum,
 * so the sender and this screen must use the same enum order.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlBlockedActivity;
import se.pridatro.market.v2.gui.managers.ActivityManager;

@Module(
        injects = {
                ParentalControlBlockedActivity.class,
        },
        complete = false,
        library = true
)
public class ParentalControlBlockedActivityModule {

    // Hands the injected manager back as the interface type, so Dagger can build the screen's
    // ActivityManager.
    @Provides
    ActivityManager provideActivityManager(ParentalControlBlockedActivityManager manager) {
        return manager;
    }

    /**
     * Shown over a game the current player may not play (the time is up, the game or the profile
     * is locked): says why, and offers another player or leaving the game for the home screen.
     */
    public static class ParentalControlBlockedActivityManager extends ParentalControlActivityManager {

        @Inject
        public ParentalControlBlockedActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Kept only to forward to the pick-player screen; if the extra is missing it is the
            // slot default, null, and is passed on as null.
            String callingPackage = intentWrapper.callingPackage.get();
            // values()[ordinal] throws for an ordinal outside the enum. A missing extra falls back
            // to ERROR's ordinal, which shows the generic message.
            ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.Verdict verdict =
                    ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.Verdict.values()[intentWrapper.verdict.get()];

            activity.setContentView(R.layout.activity_parental_control_blocked);
            TextView message = activity.findViewById(R.id.parentalBlockedMessage);
            // getMessage returns a string resource id, and setText resolves it in the current
            // locale.
            message.setText(getMessage(verdict));

            activity.findViewById(R.id.parentalChangePlayer).setOnClickListener(view -> {
                ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.IntentWrapper wrapper =
                        new ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.IntentWrapper();
                // The new screen gets the same game package, so it knows which game the chosen
                // player is about to open.
                wrapper.callingPackage.set(callingPackage);
                wrapper.startActivity(activity);
                // Finishing removes this screen from the back stack, so back from the pick-player
                // screen does not return here.
                activity.finish();
            });
            activity.findViewById(R.id.parentalClose).setOnClickListener(view -> leaveGame());
        }

        @Override
        public boolean onBackPressed() {
            leaveGame();
            return true;
        }

        /**
         * Back to the home screen, away from the game.
         */
        private void leaveGame() {
            Intent home = new Intent(Intent.ACTION_MAIN);
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher. NEW_TASK starts it in its
            // own task, not on top of this one.
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(home);
            // Finished after the launcher starts, so this screen is not left waiting behind it.
            activity.finish();
        }

        /**
         * Only four verdicts have their own text. ERROR, the default when no verdict was sent, and
         * any other value fall to the generic parental_blocked. For example, GAME_LOCKED maps to
         * parental_blocked_game_locked.
         */
        private static int getMessage(ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.Verdict verdict) {
            switch (verdict) {
                case OUT_OF_TIME_SLOT:
                    return R.string.parental_blocked_out_of_time_slot;
                case OUT_OF_TIME_ALLOWED:
                    return R.string.parental_blocked_out_of_time_allowed;
                case GAME_LOCKED:
                    return R.string.parental_blocked_game_locked;
                case PROFILE_LOCKED:
                    return R.string.parental_blocked_profile_locked;
                default:
                    return R.string.parental_blocked;
            }
        }

        /**
         * Extras that callers fill to open the blocked screen; a caller that sets no verdict gets
         * the generic message.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The game that is blocked.
             */
            public final Slot<String> callingPackage = new Slot<>(this, String.class, "callingPackage", null);
            /**
             * The ParentalControlPickPlayerActivityManager.Verdict ordinal.
             */
            public final Slot<Integer> verdict = new Slot<>(this, Integer.class, "verdict",
                    ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.Verdict.ERROR.ordinal());

            @Override
            public Class<?> getActivityClass() {
                // The activity that startActivity on this wrapper opens.
                return ParentalControlBlockedActivity.class;
            }
        }
    }
}
