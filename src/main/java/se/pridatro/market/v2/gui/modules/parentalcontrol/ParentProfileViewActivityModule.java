/*
 * Sets up the parent-profile screen: the module returns the screen's manager as its
 * ActivityManager. In onCreate the manager reads the parent from the launching intent and draws
 * it. In onResume it fetches the member list again and replaces its copy with the entry that has
 * the same member id. The edit button starts the edit screen with whatever member object is
 * current at the moment of the click. IntentWrapper is how other screens pass the member in and
 * open this activity.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentProfileViewActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;

@Module(
        injects = {
                ParentProfileViewActivity.class,
        },
        complete = false,
        library = true
)
public class ParentProfileViewActivityModule {

    // Hands back the injected manager unchanged, so the interface is bound to this screen's
    // concrete manager.
    @Provides
    ActivityManager provideActivityManager(ParentProfileViewActivityManager manager) {
        return manager;
    }

    /**
     * A parent's profile (name and avatar) with a button to edit it, PIN included. The parent is
     * read again each time the screen shows, since the edit screen changes it.
     */
    public static class ParentProfileViewActivityManager extends ParentalControlActivityManager {

        /**
         * Set from the intent in onCreate and replaced after each successful reload; showMember
         * and the edit button read it, so the launching intent must carry a member.
         */
        private ParentalControlListMembersResource.ParentalControlMember member;
        /**
         * Bound in onCreate; onResume's showMember uses it, which relies on onCreate having run
         * earlier in the lifecycle.
         */
        private ImageNameComponent imageName;

        @Inject
        public ParentProfileViewActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            member = intentWrapper.member.get();

            activity.setContentView(R.layout.activity_parental_control_parent_profile);
            imageName = activity.findViewById(R.id.parentalImageName);
            // READ state puts the shared image-and-name component in display mode on this screen.
            imageName.setComponentState(ImageNameComponent.State.READ);
            imageName.setTitle(R.string.parental_parent_profile);

            // The lambda reads the member field at click time, so the edit screen gets the latest
            // reloaded copy, not the one from the intent.
            activity.findViewById(R.id.parentalEdit).setOnClickListener(view -> {
                EditParentActivityModule.EditParentActivityManager.IntentWrapper wrapper =
                        new EditParentActivityModule.EditParentActivityManager.IntentWrapper();
                // The PIN state goes as an ordinal, so the edit screen decodes it by position in
                // PinState; reordering that enum changes its meaning here.
                wrapper.state.set(EditParentActivityModule.EditParentActivityManager.PinState.EDIT.ordinal());
                wrapper.isProfileMandatory.set(false);
                wrapper.member.set(member);
                wrapper.startActivity(activity);
            });
            // Draws the intent's copy at once, so the screen has content before the network reply
            // in onResume.
            showMember();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every resume starts a new forced fetch, the first one right after onCreate, so
            // changes made on the edit screen show up on return.
            loadMembers().subscribe(members -> {
                for (ParentalControlListMembersResource.ParentalControlMember candidate : members) {
                    // Matching is by member id only. If the ids are "a" and "b" and member holds
                    // "b", the fresh "b" replaces it. If nothing matches, including when the
                    // current id is null, member stays as it was.
                    if (candidate.getMemberId() != null && candidate.getMemberId().equals(member.getMemberId())) {
                        member = candidate;
                    }
                }
                // Runs even without a match, and then simply redraws the old data.
                showMember();
            }, this::showError);
        }

        private void showMember() {
            imageName.setTextViewText(member.getName());
            ArrayList<String> photo = new ArrayList<>();
            // A null or empty photo leaves the list empty, so the carousel is given no image
            // rather than a blank URL.
            if (!TextUtils.isEmpty(member.getPhoto())) {
                photo.add(member.getPhoto());
            }
            imageName.setCarouselPickerWithImageURL(photo);
        }

        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            public final Slot<ParentalControlListMembersResource.ParentalControlMember> member =
                    new Slot<>(this, ParentalControlListMembersResource.ParentalControlMember.class, "member", null);

            @Override
            public Class<?> getActivityClass() {
                return ParentProfileViewActivity.class;
            }
        }
    }
}
