/*
 * Runs the screen where a parent edits one kid's play-time rules. The module gives Dagger the
 * EditKidRulesActivityManager as the screen's ActivityManager. onCreate takes the member from the
 * intent, fills the rules table from the member's own limits when it has any, and shows the last
 * seven days of usage. The save button sends the table's rules in an update built from the member
 * through the base ParentalControlActivityManager and closes the screen when that succeeds.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditKidRulesActivity;
import se.pridatro.market.v2.gui.components.parentcontrol.TableRulesComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.WeeklyLimitComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlMemberManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;

/**
 * Injection is declared for EditKidRulesActivity only; complete = false lets the module depend on
 * bindings it does not provide itself, such as the Activity its manager takes.
 */
@Module(
        injects = {
                EditKidRulesActivity.class,
        },
        complete = false,
        library = true
)
public class EditKidRulesActivityModule {

    // Returns the injected manager unchanged, a new one per request.
    @Provides
    ActivityManager provideActivityManager(EditKidRulesActivityManager manager) {
        return manager;
    }

    /**
     * A kid's play-time rules: one rule for the weekdays and one for the weekend, each a time slot
     * and a total time per day. Saving writes the rule to every day of its kind. The week's play
     * time so far is shown beside them.
     */
    public static class EditKidRulesActivityManager extends ParentalControlActivityManager {

        /**
         * Created here rather than injected; it supplies the rules shown and the week's usage
         * below.
         */
        private final ParentalControlMemberManager memberManager = new ParentalControlMemberManager();

        /**
         * Read from the intent in onCreate and used again in save to build the update.
         */
        private ParentalControlListMembersResource.ParentalControlMember member;
        private TableRulesComponent tableRules;

        @Inject
        public EditKidRulesActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // The intent must carry the member, since each later step calls its methods.
            member = intentWrapper.member.get();

            activity.setContentView(R.layout.activity_parental_control_edit_kid_rules);
            tableRules = activity.findViewById(R.id.parentalTableRules);
            WeeklyLimitComponent weeklyLimit = activity.findViewById(R.id.parentalWeeklyLimit);

            // Without rules of its own the kid gets the table's default weekday and weekend rules.
            if (member.getTimeLimitsPerDay() != null && !member.getTimeLimitsPerDay().isEmpty()) {
                tableRules.displayRules(memberManager.getFilteredListOfLimitsPerDay(member));
            }

            // A member with no usage data gets an empty list here instead of null.
            ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> usage =
                    member.getUsage() != null ? member.getUsage() : new ArrayList<>();
            // Only the last seven days from memberManager go into the weekly figure, which is
            // turned into text for this activity.
            weeklyLimit.setTime(new ParentalControlTimeConverter().getUsageDataAsString(memberManager.getUsageOfLastSevenDays(usage), activity));

            activity.findViewById(R.id.parentalSave).setOnClickListener(view -> save());
        }

        private void save() {
            ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> rules = tableRules.getRules();
            // A null from the table means no rules could be read: the toast is shown and no update
            // is sent.
            if (rules == null) {
                Toast.makeText(activity, R.string.unable_to_show_play_time_rules, Toast.LENGTH_LONG).show();
                return;
            }
            // The request is built from the member by toUpdateRequest, and then its
            // timeLimitsPerDay is replaced by the table's rules.
            ParentalControlUpdateMemberResource.Req req = toUpdateRequest(member);
            req.timeLimitsPerDay = rules;
            // On success the screen closes; on failure showError is called and the screen stays
            // open for another try.
            updateMember(req).subscribe(resp -> activity.finish(), this::showError);
        }

        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * The member travels as an intent extra under the key member and is null when absent.
             */
            public final Slot<ParentalControlListMembersResource.ParentalControlMember> member =
                    new Slot<>(this, ParentalControlListMembersResource.ParentalControlMember.class, "member", null);

            @Override
            public Class<?> getActivityClass() {
                return EditKidRulesActivity.class;
            }
        }
    }
}
