/*
 * Runs the screen that adds a kid or edits one: the module hands Dagger the screen's
 * EditKidsActivityManager as its ActivityManager, and that manager drives the screen. onCreate
 * reads the kid from the intent, fills the name field, avatar carousel and age range, and hooks up
 * the save and delete buttons. The carousel listener keeps the chosen avatar URL in photo until
 * save. save builds either an update request from the existing member or a new child request with
 * default day rules, fills it from the widgets, and finishes the activity once the server accepts
 * it.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditKidsActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.AgeRangeComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlDayManager;

@Module(
        injects = {
                EditKidsActivity.class,
        },
        complete = false,
        library = true
)
public class EditKidsActivityModule {

    // Lets a request for ActivityManager in this graph be met by the screen's own manager.
    @Provides
    ActivityManager provideActivityManager(EditKidsActivityManager manager) {
        return manager;
    }

    /**
     * Adds a kid (no member given) or edits or deletes one: name, avatar and age range. The age
     * range picks the kids zone the kid plays in. A new kid starts with the default weekday and
     * weekend play-time rules.
     */
    public static class EditKidsActivityManager extends ParentalControlActivityManager implements ImageNameComponent.CarouselImageListener {

        /**
         * Null when adding a kid; this null check picks add or edit mode in both onCreate and
         * save.
         */
        private ParentalControlListMembersResource.ParentalControlMember member;
        private ImageNameComponent imageName;
        private AgeRangeComponent ageRange;
        /**
         * Avatar URLs in carousel order. onImageSelected indexes into this list, so it must stay
         * the same list that was handed to the carousel.
         */
        private ArrayList<String> avatars;
        /**
         * Avatar URL sent on save. It starts as the member's photo, or the first avatar for a new
         * kid, and then follows the carousel.
         */
        private String photo;

        @Inject
        public EditKidsActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Null when the intent carries no member, since the slot's declared default is null.
            member = intentWrapper.member.get();

            activity.setContentView(R.layout.activity_parental_control_edit_kids);
            imageName = activity.findViewById(R.id.parentalImageName);
            ageRange = activity.findViewById(R.id.parentalAgeRange);
            View delete = activity.findViewById(R.id.parentalDelete);

            avatars = ParentalControlAvatars.getAvatarUrls(activity);
            imageName.setTitle(R.string.parental_kid_profile);
            imageName.setCarouselPickerWithImageURL(avatars);
            imageName.setCarouselPickerListener(this);

            if (member != null) {
                imageName.setPredefinedEditTextValue(member.getName());
                photo = member.getPhoto();
                // Preselects each range whose value equals the kid's minimum age, so if several
                // match, the last one wins. If none match, setActiveRangeTo is not called.
                for (AgeRangeComponent.Range range : AgeRangeComponent.Range.values()) {
                    if (range.getValue() == member.getAgeRangeMin()) {
                        ageRange.setActiveRangeTo(range);
                    }
                }
                // Only an existing kid can be deleted; for a new kid the button is hidden instead.
                delete.setOnClickListener(view -> confirmDelete());
            } else {
                // An empty avatar list leaves photo null, and that null is what save sends.
                photo = avatars.isEmpty() ? null : avatars.get(0);
                delete.setVisibility(View.GONE);
            }

            activity.findViewById(R.id.parentalSave).setOnClickListener(view -> save());
        }

        @Override
        public void onImageSelected(int position) {
            // position is used as an index into avatars, the same list the carousel was filled
            // from.
            photo = avatars.get(position);
        }

        private void save() {
            // Returns before any request when no name was typed, so the screen stays open for
            // another try.
            if (!imageName.hasNameBeenProvided()) {
                Toast.makeText(activity, R.string.parental_name_required, Toast.LENGTH_LONG).show();
                return;
            }

            ParentalControlUpdateMemberResource.Req req;
            if (member != null) {
                // Starts from the request toUpdateRequest builds from the existing member; below,
                // only name, photo and age range are overwritten.
                req = toUpdateRequest(member);
            } else {
                req = new ParentalControlUpdateMemberResource.Req();
                req.role = ParentalControlUpdateMemberResource.ParentalControlRole.CHILD;
                // A new kid always gets role CHILD on this screen, plus one default rule for each
                // weekday and each weekend day.
                req.timeLimitsPerDay = getDefaultRules();
            }
            HashMap<AgeRangeComponent.Value, Integer> selectedAgeRange = ageRange.getSelectedAgeRange();
            req.name = imageName.getEditTextValue();
            req.photo = photo;
            // Min and max come from the range selected at save time, not the one preselected in
            // onCreate.
            req.ageRangeMin = selectedAgeRange.get(AgeRangeComponent.Value.MIN);
            req.ageRangeMax = selectedAgeRange.get(AgeRangeComponent.Value.MAX);

            // The activity closes only on success; on error showError reports it and the form
            // keeps what was typed.
            updateMember(req).subscribe(resp -> activity.finish(), this::showError);
        }

        private void confirmDelete() {
            // Asks before deleting and names the kid in the message. Cancel dismisses without a
            // request, and the screen closes once the delete succeeds.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.parental_delete_profile_question, member.getName()))
                    .setPositiveButton(R.string.parental_delete, (dialog, which) ->
                            deleteMember(member.getMemberId()).subscribe(resp -> activity.finish(), this::showError))
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        }

        /**
         * The default weekday rule for every weekday and the default weekend rule for every weekend
         * day.
         */
        private static ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getDefaultRules() {
            // Which days count as weekdays and which as weekend comes from
            // ParentalControlDayManager; this method only tags them. For example, five weekdays
            // and two weekend days give seven rules, weekdays first.
            ParentalControlDayManager dayManager = new ParentalControlDayManager();
            ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> rules = new ArrayList<>();
            for (ParentalControlUpdateMemberResource.Weekday weekday : dayManager.getListOfWeekdays()) {
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay rule =
                        new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY);
                rule.setWeekday(weekday);
                rules.add(rule);
            }
            for (ParentalControlUpdateMemberResource.Weekday weekday : dayManager.getListOfWeekends()) {
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay rule =
                        new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKEND);
                rule.setWeekday(weekday);
                rules.add(rule);
            }
            return rules;
        }

        /**
         * Read once in onCreate; the kid profile screen sets member on it and starts this screen
         * for editing.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The kid to edit; none to add one.
             */
            public final Slot<ParentalControlListMembersResource.ParentalControlMember> member =
                    new Slot<>(this, ParentalControlListMembersResource.ParentalControlMember.class, "member", null);

            @Override
            public Class<?> getActivityClass() {
                return EditKidsActivity.class;
            }
        }
    }
}
