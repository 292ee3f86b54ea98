/*
 * Runs the screen that decides whether a PIN protects a kids zone. The module binds
 * AskUsePinCodeActivityManager as the screen's ActivityManager. In onCreate the manager finds the
 * views and sets usePinCode from whether a PIN is already configured. It then keeps usePinCode in
 * step with every switch change, which also shows or hides the PIN fields. onOk reads that flag
 * and the two fields to choose what zoneService stores, and only a success ends the screen.
 * IntentWrapper names the activity to start.
 */
package se.pridatro.market.v2.gui.modules.pincode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.PinCodeSetupActivity;
import se.pridatro.market.v2.gui.components.SetZoneSwitchPinCode;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Asks whether a PIN shall protect leaving the kids zone: with the switch on, OK sets the PIN
 * (ALWAYS); with it off, OK turns the protection off (NEVER); Later asks again another time.
 */
@Module(
        injects = PinCodeSetupActivity.class,
        complete = false,
        library = true
)
public class AskUsePinCodeActivityModule {

    /**
     * Hands the injected manager out under the ActivityManager interface that the screen asks for.
     */
    @Provides
    ActivityManager provideActivityManager(AskUsePinCodeActivityManager manager) {
        return manager;
    }

    public static class AskUsePinCodeActivityManager extends BaseActivityManager {

        /**
         * Shortest PIN accepted: "123" is refused and "1234" passes.
         */
        private static final int MIN_PIN_CODE_LENGTH = 4;

        private SetZoneSwitchPinCode pinCodeSwitch;
        private View pinCodeFields;
        private EditText pinCodeInput;
        private EditText pinCodeConfirmInput;
        private TextView errorText;
        /**
         * Mirrors the switch; it is set only through setUsePinCode so that the fields' visibility
         * follows it.
         */
        private boolean usePinCode;
        /**
         * Kept so that onDestroy can end the switch subscription.
         */
        private Disposable switchChanges;

        @Inject
        public AskUsePinCodeActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_pin_code_setup);

            pinCodeSwitch = activity.findViewById(R.id.zone_switch_pin_code);
            pinCodeFields = activity.findViewById(R.id.pin_code_fields);
            pinCodeInput = activity.findViewById(R.id.pin_code);
            pinCodeConfirmInput = activity.findViewById(R.id.pin_code_confirm);
            errorText = activity.findViewById(R.id.pin_code_error);

            // The views must be found first, because setUsePinCode changes the visibility of
            // pinCodeFields.
            setUsePinCode(zoneService.isPinCodeConfigured());
            pinCodeSwitch.setPinCodeActive(usePinCode, true);
            // Every later switch change goes through setUsePinCode; errors on the stream are only
            // logged.
            switchChanges = pinCodeSwitch.getPinCodeCheckChangedObservable().subscribe(this::setUsePinCode, Logger.w::log);

            activity.findViewById(R.id.positiveButton).setOnClickListener(v -> onOk());
            // Later stores LATER and closes without setting a result, so the caller gets the
            // activity's default, RESULT_CANCELED.
            activity.findViewById(R.id.negativeButton).setOnClickListener(v -> {
                zoneService.setUsePinCode(ZoneService.UsePinCode.LATER);
                activity.finish();
            });
        }

        private void setUsePinCode(boolean usePinCode) {
            this.usePinCode = usePinCode;
            pinCodeFields.setVisibility(usePinCode ? View.VISIBLE : View.GONE);
        }

        /**
         * Cases are checked in order. A switch that is off stores NEVER. Both fields empty with a
         * stored PIN keeps that PIN. Otherwise the PIN needs MIN_PIN_CODE_LENGTH characters and an
         * equal confirmation. Errors leave the screen open with a message.
         */
        private void onOk() {
            if (!usePinCode) {
                zoneService.setUsePinCode(ZoneService.UsePinCode.NEVER);
                finishOk();
                return;
            }

            String pinCode = pinCodeInput.getText().toString();
            String confirmation = pinCodeConfirmInput.getText().toString();

            // A PIN already set stays when no new one is typed.
            if (pinCode.isEmpty() && confirmation.isEmpty() && !TextUtils.isEmpty(zoneService.getPinCode())) {
                zoneService.setUsePinCode(ZoneService.UsePinCode.ALWAYS);
                finishOk();
            } else if (pinCode.length() < MIN_PIN_CODE_LENGTH) {
                errorText.setText(R.string.pin_code_too_short);
            } else if (!pinCode.equals(confirmation)) {
                // Reached only with at least four characters, e.g. "1234" against "1243".
                errorText.setText(R.string.PIN_Code_Does_Not_Match);
            } else {
                // The new PIN is saved before ALWAYS is stored.
                zoneService.setPinCode(pinCode);
                zoneService.setUsePinCode(ZoneService.UsePinCode.ALWAYS);
                finishOk();
            }
        }

        /**
         * RESULT_OK tells the caller that the choice was saved.
         */
        private void finishOk() {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the switch from calling setUsePinCode once the screen is destroyed.
            switchChanges.dispose();
        }
    }

    /**
     * Starts PinCodeSetupActivity, and passes the ZoneService to the base wrapper.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public IntentWrapper(ZoneService zoneService) {
            super(zoneService);
        }

        @Override
        public Class<?> getActivityClass() {
            return PinCodeSetupActivity.class;
        }

        /**
         * Changing the zone PIN from a kids zone needs the PIN it has.
         */
        @Override
        protected boolean isLockedInKidsMode() {
            return true;
        }
    }
}
