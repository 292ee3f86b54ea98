/*
 * Runs the screen that asks for the zone PIN before a protected screen is opened. The module binds
 * PinCodeActivityManager as the ActivityManager. The manager wires three buttons in onCreate.
 * checkPinCode compares the input with the PIN stored in zoneService. On a match it reads this
 * activity's own intent through IntentWrapper and fires the PendingIntent it carries, if any.
 */
package se.pridatro.market.v2.gui.modules.pincode;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.PinCodeActivity;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

/**
 * The zone PIN gate: asks for the PIN that protects the parental features of a kids zone. The
 * right PIN sends on the wrapped intent (if any) and ends with RESULT_OK; a wrong one is refused.
 */
@Module(
        injects = PinCodeActivity.class,
        complete = false,
        library = true
)
public class PinCodeActivityModule {

    /**
     * Exposes the injected manager as the ActivityManager the activity asks for.
     */
    @Provides
    ActivityManager provideActivityManager(PinCodeActivityManager manager) {
        return manager;
    }

    public static class PinCodeActivityManager extends BaseActivityManager {

        private EditText pinCodeInput;
        private TextView errorText;

        @Inject
        public PinCodeActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_pin_code);

            pinCodeInput = activity.findViewById(R.id.pin_code);
            errorText = activity.findViewById(R.id.pin_code_error);

            // OK checks the PIN, Cancel closes with the default result RESULT_CANCELED, and the
            // reset link opens the reset screen on top of this one.
            activity.findViewById(R.id.positiveButton).setOnClickListener(v -> checkPinCode());
            activity.findViewById(R.id.negativeButton).setOnClickListener(v -> activity.finish());
            activity.findViewById(R.id.reset_pin_code).setOnClickListener(v ->
                    new ResetPinCodeActivityModule.IntentWrapper().startActivity(activity));
        }

        private void checkPinCode() {
            String pinCode = zoneService.getPinCode();
            // With no stored PIN, every input is refused. A wrong entry is erased, so the next try
            // starts empty.
            if (pinCode == null || !pinCode.equals(pinCodeInput.getText().toString())) {
                pinCodeInput.setText("");
                errorText.setText(R.string.Incorrect_PIN_Code);
                return;
            }

            // Reads the extras this screen was started with to find out where to go next.
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            PendingIntent pendingIntent = intentWrapper.pendingIntent.get();
            // No PendingIntent means the caller only waits for RESULT_OK.
            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent is only logged; the PIN was right, so the screen
                    // still ends with RESULT_OK.
                    Logger.local().ERROR.log("The screen behind the PIN could not be opened", e);
                }
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Starts PinCodeActivity and carries the optional PendingIntent as an extra.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        /**
         * The screen to open once the right PIN is entered.
         */
        public Slot<PendingIntent> pendingIntent = new Slot<>(this, PendingIntent.class, "pendingIntent", null);

        /**
         * Returns this wrapper so that calls can be chained before the screen is started.
         */
        public IntentWrapper pendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent.set(pendingIntent);
            return this;
        }

        @Override
        public Class<?> getActivityClass() {
            return PinCodeActivity.class;
        }
    }
}
