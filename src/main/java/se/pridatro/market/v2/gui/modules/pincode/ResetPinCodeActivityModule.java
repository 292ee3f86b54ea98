/*
 * Runs the screen for resetting a forgotten zone PIN. The module binds ResetPinCodeActivityManager
 * as the ActivityManager. On first creation the manager puts a ResetPinCodeFragment into the
 * container. The two listener callbacks end the screen with RESULT_OK or RESULT_CANCELED.
 */
package se.pridatro.market.v2.gui.modules.pincode;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.PinCodeResetActivity;
import se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeFragment;
import se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeListener;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

/**
 * Resets a forgotten zone PIN: the reset fragments (intro, math question, done) run in this
 * screen, and the manager is their ResetPinCodeListener.
 */
@Module(
        injects = PinCodeResetActivity.class,
        complete = false,
        library = true
)
public class ResetPinCodeActivityModule {

    /**
     * Provides the injected manager under the ActivityManager interface.
     */
    @Provides
    ActivityManager provideActivityManager(ResetPinCodeActivityManager manager) {
        return manager;
    }

    /**
     * Also serves as the ResetPinCodeListener of the reset steps.
     */
    public static class ResetPinCodeActivityManager extends BaseActivityManager implements ResetPinCodeListener {

        @Inject
        public ResetPinCodeActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout has to be set first, so that pin_code_reset_container exists for the
            // fragment transaction.
            activity.setContentView(R.layout.activity_pin_code_reset);

            // After a re-creation the fragment manager brings back the step that was shown.
            if (savedInstanceState == null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.pin_code_reset_container, new ResetPinCodeFragment())
                        .commit();
            }
        }

        /**
         * Success: RESULT_OK tells the caller that the PIN was reset.
         */
        @Override
        public void resetSuccessful() {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        /**
         * Cancel: the caller gets RESULT_CANCELED and the stored PIN is left as it was.
         */
        @Override
        public void resetCanceled() {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Starts PinCodeResetActivity and needs no extras.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        @Override
        public Class<?> getActivityClass() {
            return PinCodeResetActivity.class;
        }
    }
}
