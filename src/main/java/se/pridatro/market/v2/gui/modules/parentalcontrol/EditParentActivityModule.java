/*
 * Runs the parent profile screen: the module supplies EditParentActivityManager as the screen's
 * ActivityManager. onCreate reads the PIN state, the mandatory flag and the member from the
 * intent, then sets up the name field, avatar carousel and PIN component. The PIN switch and the
 * change button both open the set-PIN screen under REQUEST_CODE_SET_PIN, and onActivityResult
 * stores the returned PIN or turns the switch back off. save sends name, photo and pinCode in one
 * update. For a mandatory profile it then opens profile selection in its EDIT_PROFILES state
 * before finishing.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditParentActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.PinCodeComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule;

@Module(
        injects = {
                EditParentActivity.class,
        },
        complete = false,
        library = true
)
public class EditParentActivityModule {

    // Lets a request for ActivityManager in this graph be met by the parent screen's own manager.
    @Provides
    ActivityManager provideActivityManager(EditParentActivityManager manager) {
        return manager;
    }

    /**
     * Creates a parent profile (no member given) or edits one: name and avatar, and the parental
     * PIN that guards the profile. A profile without a name is not saved. When the profile is
     * mandatory (the family's first parent, made when parental control is activated) the parent
     * becomes the account holder and the screen goes on to the family, where kids are added.
     */
    public static class EditParentActivityManager extends ParentalControlActivityManager
            implements PinCodeComponent.ComponentListener, PinCodeComponent.PinCodeChangeListener, ImageNameComponent.CarouselImageListener {

        /**
         * ACTIVATE sets up a PIN; EDIT also offers to change the existing one. Travels as its
         * ordinal (IntentWrapper.state).
         */
        public enum PinState {
            ACTIVATE,
            EDIT
        }

        /**
         * Tags the set-PIN launch so onActivityResult can tell its result apart from others the
         * activity receives.
         */
        static final int REQUEST_CODE_SET_PIN = 4302;

        private ParentalControlListMembersResource.ParentalControlMember member;
        /**
         * Read from the intent. For a new member it picks ACCOUNT_HOLDER over ADMIN, and after a
         * successful save it opens profile selection.
         */
        private boolean isProfileMandatory;
        private ImageNameComponent imageName;
        private PinCodeComponent pinCodeComponent;
        private ArrayList<String> avatars;
        private String photo;
        /**
         * The PIN sent on save; null or empty means the switch starts off. It is set from the
         * member or from the set-PIN result, and cleared when the switch is turned off.
         */
        private String pinCode;

        @Inject
        public EditParentActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Indexes PinState by the stored ordinal, so only 0 and 1 are valid and any other
            // value throws ArrayIndexOutOfBoundsException. The slot's declared default is
            // ACTIVATE's ordinal.
            PinState pinState = PinState.values()[intentWrapper.state.get()];
            isProfileMandatory = intentWrapper.isProfileMandatory.get();
            member = intentWrapper.member.get();

            activity.setContentView(R.layout.activity_parental_control_edit_parent);
            imageName = activity.findViewById(R.id.parentalImageName);
            pinCodeComponent = activity.findViewById(R.id.parentalPinCode);

            avatars = ParentalControlAvatars.getAvatarUrls(activity);
            imageName.setTitle(R.string.parental_parent_profile);
            imageName.setCarouselPickerWithImageURL(avatars);
            imageName.setCarouselPickerListener(this);
            if (member != null) {
                imageName.setPredefinedEditTextValue(member.getName());
                photo = member.getPhoto();
                // Keeps the existing PIN, so saving without touching the switch sends it back
                // unchanged.
                pinCode = member.getPincode();
            } else {
                photo = avatars.isEmpty() ? null : avatars.get(0);
            }

            // PinState EDIT maps to the component's EDIT state, and ACTIVATE maps to SET.
            pinCodeComponent.setComponentStateTo(pinState == PinState.EDIT ? PinCodeComponent.State.EDIT : PinCodeComponent.State.SET);
            // Set before the listeners are attached, so showing the current PIN cannot reach this
            // manager's onSwitchStateChange and open the set-PIN screen.
            pinCodeComponent.setSwitchChecked(pinCode != null && !pinCode.isEmpty());
            pinCodeComponent.setComponentListener(this);
            pinCodeComponent.setPinCodeChangeListener(this);

            activity.findViewById(R.id.parentalSave).setOnClickListener(view -> save());
        }

        @Override
        public void onImageSelected(int position) {
            photo = avatars.get(position);
        }

        @Override
        public void onSwitchStateChange(boolean enabled) {
            // Turning the switch on asks for a PIN at once. Turning it off clears the PIN here
            // only; the removal reaches the server on save.
            if (enabled) {
                askForNewPin();
            } else {
                pinCode = null;
            }
        }

        @Override
        public void onChangePinButtonClicked() {
            askForNewPin();
        }

        private void askForNewPin() {
            ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.IntentWrapper wrapper =
                    new ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.IntentWrapper();
            // The mode travels as an ordinal, and SET is used both for a first PIN and for a
            // change.
            wrapper.mode.set(ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.Mode.SET.ordinal());
            // The set-PIN result comes back to onActivityResult tagged with this code.
            wrapper.setRequestCode(REQUEST_CODE_SET_PIN);
            wrapper.startActivity(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes are left to the base class, which has already been
            // called.
            if (requestCode != REQUEST_CODE_SET_PIN) {
                return;
            }
            // A returned PIN replaces any earlier one. On cancel, an earlier PIN stays and so does
            // the switch. The switch goes off only when no PIN exists, for example when a parent
            // switches on for a first PIN and backs out.
            if (resultCode == Activity.RESULT_OK && data != null) {
                pinCode = data.getStringExtra(ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.RESULT_PIN_CODE);
            } else if (pinCode == null || pinCode.isEmpty()) {
                // No PIN was set, so the switch goes back off.
                pinCodeComponent.setSwitchChecked(false);
            }
        }

        private void save() {
            // Returns before any request when the name is missing, leaving the form as it is.
            if (!imageName.hasNameBeenProvided()) {
                Toast.makeText(activity, R.string.parental_name_required, Toast.LENGTH_LONG).show();
                return;
            }

            ParentalControlUpdateMemberResource.Req req;
            if (member != null) {
                req = toUpdateRequest(member);
            } else {
                req = new ParentalControlUpdateMemberResource.Req();
                // Only a new parent gets a role here: the mandatory first parent becomes
                // ACCOUNT_HOLDER and any other becomes ADMIN. An edited member's role is not set
                // by this method.
                req.role = isProfileMandatory ? ParentalControlUpdateMemberResource.ParentalControlRole.ACCOUNT_HOLDER
                        : ParentalControlUpdateMemberResource.ParentalControlRole.ADMIN;
            }
            req.name = imageName.getEditTextValue();
            req.photo = photo;
            // null is sent when the switch was turned off or no PIN was ever set.
            req.pinCode = pinCode;

            // On success, a mandatory profile continues to profile selection before this screen
            // finishes. On error the screen stays open and showError reports it.
            updateMember(req).subscribe(resp -> {
                if (isProfileMandatory) {
                    SelectProfileActivityModule.SelectProfileActivityManager.IntentWrapper wrapper =
                            new SelectProfileActivityModule.SelectProfileActivityManager.IntentWrapper();
                    wrapper.state.set(SelectProfileActivityModule.SelectProfileActivityManager.State.EDIT_PROFILES.ordinal());
                    wrapper.startActivity(activity);
                }
                activity.finish();
            }, this::showError);
        }

        /**
         * Callers set state, isProfileMandatory and member; the slots' declared defaults are
         * ACTIVATE, false and null.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The PinState ordinal.
             */
            public final Slot<Integer> state = new Slot<>(this, Integer.class, "state", PinState.ACTIVATE.ordinal());
            public final Slot<Boolean> isProfileMandatory = new Slot<>(this, Boolean.class, "isProfileMandatory", false);
            /**
             * The parent to edit; none to create one.
             */
            public final Slot<ParentalControlListMembersResource.ParentalControlMember> member =
                    new Slot<>(this, ParentalControlListMembersResource.ParentalControlMember.class, "member", null);

            @Override
            public Class<?> getActivityClass() {
                return EditParentActivity.class;
            }
        }
    }
}
