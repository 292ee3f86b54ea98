/*
 * Runs a PIN screen in one of two modes read from its intent and reports back through the activity
 * result. onCreate reads the mode and the expected PIN, lays out the fields, hides the confirm
 * field in CHECK and sets a canceled result first. Every tap on OK then goes through onOk, which
 * either shows a toast and keeps the screen open or sets RESULT_OK and finishes. The profile
 * screens in this package start it in CHECK with a request code and act only on RESULT_OK.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol.pincode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPinCodeActivity;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

@Module(
        injects = {
                ParentalControlPinCodeActivity.class,
        },
        complete = false,
        library = true
)
public class ParentalControlSetPinCodeActivityModule {

    @Provides
    ActivityManager provideActivityManager(ParentalControlSetPinCodeActivityManager manager) {
        return manager;
    }

    /**
     * The parental PIN of a profile. SET takes a new PIN of four digits, typed twice, and hands it
     * back (RESULT_OK with RESULT_PIN_CODE). CHECK lets the user through (RESULT_OK) only with the
     * profile's PIN. Leaving the screen otherwise gives RESULT_CANCELED.
     */
    public static class ParentalControlSetPinCodeActivityManager extends BaseActivityManager {

        /**
         * Travels as its ordinal (IntentWrapper.mode).
         */
        public enum Mode {
            /**
             * Sent as its ordinal, so the order of these constants must stay in step with the
             * ordinals that callers put in the intent.
             */
            SET,
            CHECK
        }

        /**
         * Extra key under which SET returns the new PIN in the result Intent.
         */
        public static final String RESULT_PIN_CODE = "pinCode";
        /**
         * SET accepts exactly this many characters, each one a digit from 0 to 9.
         */
        static final int PIN_CODE_LENGTH = 4;

        private Mode mode;
        /**
         * Null in SET; in CHECK the PIN that is typed must equal it.
         */
        private String expectedPinCode;
        private EditText pinCode;
        private EditText pinCodeConfirm;

        @Inject
        public ParentalControlSetPinCodeActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException here.
            mode = Mode.values()[intentWrapper.mode.get()];
            expectedPinCode = intentWrapper.pinCode.get();

            activity.setContentView(R.layout.activity_parental_control_pin_code);
            TextView title = activity.findViewById(R.id.parentalPinTitle);
            pinCode = activity.findViewById(R.id.parentalPinInput);
            pinCodeConfirm = activity.findViewById(R.id.parentalPinConfirm);

            if (mode == Mode.SET) {
                title.setText(R.string.parental_set_pin_code);
            } else {
                title.setText(R.string.parental_enter_pin_code);
                pinCodeConfirm.setVisibility(View.GONE);
            }
            // Set before OK can be tapped; onOk replaces it only on success.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.findViewById(R.id.parentalPinOk).setOnClickListener(view -> onOk());
        }

        private void onOk() {
            String entered = pinCode.getText().toString();
            if (mode == Mode.SET) {
                // Example: 0042 passes, 123 fails the length test and 12a4 fails the pattern,
                // which must match the whole string.
                if (entered.length() != PIN_CODE_LENGTH || !entered.matches("[0-9]+")) {
                    Toast.makeText(activity, R.string.parental_pin_code_four_digits, Toast.LENGTH_LONG).show();
                } else if (!entered.equals(pinCodeConfirm.getText().toString())) {
                    Toast.makeText(activity, R.string.parental_pin_codes_differ, Toast.LENGTH_LONG).show();
                } else {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_PIN_CODE, entered));
                    activity.finish();
                }
            } else if (entered.equals(expectedPinCode)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // A wrong PIN clears the field and keeps the screen open for another try.
                pinCode.setText("");
                Toast.makeText(activity, R.string.parental_wrong_pin_code, Toast.LENGTH_LONG).show();
            }
        }

        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The Mode ordinal.
             */
            public final Slot<Integer> mode = new Slot<>(this, Integer.class, "mode", Mode.SET.ordinal());
            /**
             * CHECK: the profile's PIN.
             */
            public final Slot<String> pinCode = new Slot<>(this, String.class, "pinCode", null);

            @Override
            public Class<?> getActivityClass() {
                return ParentalControlPinCodeActivity.class;
            }
        }
    }
}
