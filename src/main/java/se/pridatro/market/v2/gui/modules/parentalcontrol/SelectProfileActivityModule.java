/*
 * Runs the family profile screen in one of two states read from its intent. onCreate reads the
 * state, wires the picker, the member creator and the manage-family button, and sets the title;
 * onResume reloads the family each time the screen comes back. showMembers fills the picker and
 * decides who sees the manage button. A tap goes either to a profile screen or, through an
 * optional PIN check answered in onActivityResult, to pickPlayer, which stores the current id, may
 * switch the zone and closes the screen.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.SelectProfileActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.ImagePickerComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.MemberCreatorComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.services.zones.Zone;

@Module(
        injects = {
                SelectProfileActivity.class,
        },
        complete = false,
        library = true
)
public class SelectProfileActivityModule {

    // Dagger hands out this screen's manager wherever SelectProfileActivity asks for an
    // ActivityManager.
    @Provides
    ActivityManager provideActivityManager(SelectProfileActivityManager manager) {
        return manager;
    }

    /**
     * The family's profiles. In WHO_IS_PLAYING the picked profile becomes the current player (a
     * profile with a PIN must be unlocked first, a locked kid can't be picked, and a kid takes the
     * store to the kids zone of its age). In EDIT_PROFILES a tap opens the profile, and kids and
     * parents can be added.
     */
    public static class SelectProfileActivityManager extends ParentalControlActivityManager
            implements ImagePickerComponent.RecycleViewClickListener, MemberCreatorComponent.MemberCreatorComponentClick {

        /**
         * Travels as its ordinal (IntentWrapper.state).
         */
        public enum State {
            /**
             * Sent as its ordinal, so the order of these constants is what the intent carries;
             * reordering them changes what a started screen reads.
             */
            WHO_IS_PLAYING,
            EDIT_PROFILES
        }

        /**
         * Tags this screen's PIN check; it differs from the pick-player screen's 4303.
         */
        static final int REQUEST_CODE_CHECK_PIN = 4301;

        /**
         * Fixed in onCreate, then read by showMembers and onItemClicked to choose their behaviour.
         */
        private State state;
        private ImagePickerComponent profiles;
        private MemberCreatorComponent memberCreator;
        private Button manageFamily;
        private ParentalControlListMembersResource.ParentalControlMember memberWaitingForPin;

        @Inject
        public SelectProfileActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException here.
            state = State.values()[intentWrapper.state.get()];

            activity.setContentView(R.layout.activity_parental_control_select_profile);
            TextView title = activity.findViewById(R.id.parentalTitle);
            profiles = activity.findViewById(R.id.parentalProfiles);
            memberCreator = activity.findViewById(R.id.parentalMemberCreator);
            manageFamily = activity.findViewById(R.id.parentalManageFamily);

            profiles.setClickListener(this);
            memberCreator.setComponentListener(this);
            // Opens a second copy of this screen in EDIT_PROFILES on top of this one; coming back
            // runs onResume, which reloads the family.
            manageFamily.setOnClickListener(view -> {
                IntentWrapper editWrapper = new IntentWrapper();
                editWrapper.state.set(State.EDIT_PROFILES.ordinal());
                editWrapper.startActivity(activity);
            });

            // In WHO_IS_PLAYING the manage button's final visibility is set later by showMembers,
            // once the family is known.
            if (state == State.WHO_IS_PLAYING) {
                title.setText(R.string.parental_who_is_playing);
                memberCreator.setVisibility(View.GONE);
            } else {
                title.setText(R.string.parental_edit_profiles);
                manageFamily.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Read again on every return, since the other screens change the family.
            loadMembers().subscribe(this::showMembers, this::showError);
        }

        private void showMembers(List<ParentalControlListMembersResource.ParentalControlMember> members) {
            // The list is copied before it goes to the picker.
            profiles.setImages(new ArrayList<>(members));
            if (state == State.EDIT_PROFILES) {
                // In EDIT_PROFILES every profile shows its overlay, and the manage button stays
                // hidden as onCreate left it.
                profiles.setComponentStateTo(ImagePickerComponent.OverlayVisibility.VISIBLE);
            } else {
                // Only a parent (or nobody picked yet) may manage the family.
                String currentUserId = ParentalControlListMembersSource.getCurrentUserId(activity);
                // Trace: no current id gives true; an id matching a parent gives true, one
                // matching a kid gives false, and an id matching nobody leaves false. If several
                // members share the id, the last one decides.
                boolean mayManage = currentUserId == null;
                for (ParentalControlListMembersResource.ParentalControlMember member : members) {
                    if (member.getMemberId() != null && member.getMemberId().equals(currentUserId)) {
                        mayManage = isParent(member);
                    }
                }
                manageFamily.setVisibility(mayManage ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onItemClicked(int position, ParentalControlListMembersResource.ParentalControlMember member) {
            // In EDIT_PROFILES a tap only opens the profile; the enabled check and the PIN check
            // below apply to WHO_IS_PLAYING alone.
            if (state == State.EDIT_PROFILES) {
                if (isParent(member)) {
                    ParentProfileViewActivityModule.ParentProfileViewActivityManager.IntentWrapper wrapper =
                            new ParentProfileViewActivityModule.ParentProfileViewActivityManager.IntentWrapper();
                    wrapper.member.set(member);
                    wrapper.startActivity(activity);
                } else {
                    KidProfileViewActivityModule.KidProfileViewActivityManager.IntentWrapper wrapper =
                            new KidProfileViewActivityModule.KidProfileViewActivityManager.IntentWrapper();
                    wrapper.member.set(member);
                    wrapper.startActivity(activity);
                }
            } else if (!member.isMemberEnabled()) {
                Toast.makeText(activity, R.string.account_locked, Toast.LENGTH_LONG).show();
            } else if (!TextUtils.isEmpty(member.getPincode())) {
                // Held so that onActivityResult knows whom to pick once the PIN screen answers.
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
            // Only an OK from this screen's PIN check, with a member pending, picks; the member is
            // cleared after any result.
            if (requestCode == REQUEST_CODE_CHECK_PIN && resultCode == Activity.RESULT_OK && memberWaitingForPin != null) {
                pickPlayer(memberWaitingForPin);
            }
            memberWaitingForPin = null;
        }

        private void pickPlayer(ParentalControlListMembersResource.ParentalControlMember member) {
            // The id is stored first, then a short toast names the new player.
            new ParentalControlListMembersSource(activity).setCurrentUserId(member.getMemberId());
            Toast.makeText(activity, activity.getString(R.string.parental_now_playing, member.getName()), Toast.LENGTH_SHORT).show();

            if (!isParent(member)) {
                // A kid's zone comes from the lower bound of its age range. The store switches
                // only if such a zone exists and is not already current, so picking a parent
                // leaves the zone as it is.
                Zone kidsZone = zoneService.getSpecificKidZone(member.getAgeRangeMin());
                if (kidsZone != null && !kidsZone.equals(zoneService.getCurrentZone())) {
                    zoneService.switchZone(kidsZone);
                }
            }
            // Closes the screen after every pick, parent or kid.
            activity.finish();
        }

        @Override
        public void onButtonClicked(MemberCreatorComponent.ButtonType button) {
            // Any button other than KID opens the parent editor in ACTIVATE, with the profile not
            // mandatory.
            if (button == MemberCreatorComponent.ButtonType.KID) {
                new EditKidsActivityModule.EditKidsActivityManager.IntentWrapper().startActivity(activity);
            } else {
                EditParentActivityModule.EditParentActivityManager.IntentWrapper wrapper =
                        new EditParentActivityModule.EditParentActivityManager.IntentWrapper();
                wrapper.state.set(EditParentActivityModule.EditParentActivityManager.PinState.ACTIVATE.ordinal());
                wrapper.isProfileMandatory.set(false);
                wrapper.startActivity(activity);
            }
        }

        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The State ordinal.
             */
            public final Slot<Integer> state = new Slot<>(this, Integer.class, "state", State.WHO_IS_PLAYING.ordinal());

            @Override
            public Class<?> getActivityClass() {
                return SelectProfileActivity.class;
            }
        }
    }
}
