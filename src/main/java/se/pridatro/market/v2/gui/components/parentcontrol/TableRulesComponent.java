/*
 * Shows two rule rows, one weekday and one weekend rule, in a RecyclerView, each row holding a
 * RulesComponent. Rows are bound to the adapter's own rule objects, so edits made in a row change
 * those objects directly. displayRules loads rules, narrowing longer lists to one weekday and one
 * weekend rule. getRules expands the two edited rules into one entry per day, using the day lists
 * from dayManager.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlDayManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlMemberManager;

public class TableRulesComponent extends Component {

    private RecycleViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Supplies the lists of weekdays and weekend days that getRules expands the two rules into.
     */
    private ParentalControlDayManager dayManager;
    
    private static final String TAG = "TableRulesComponent";

    public TableRulesComponent(@NonNull Context context) {
        super(context);
    }

    public TableRulesComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRulesComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {

        this.setLayout(R.layout.component_table_rules);
        initializeVariables();
        configureRecycleView();

    }

    private void initializeVariables() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_table_rules);
        dayManager = new ParentalControlDayManager();
    }

    private void configureRecycleView() {
        // Keeps the list itself from taking focus.
        recyclerView.setFocusable(false);
        // Tells RecyclerView that item changes do not change the list's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        adapter = new RecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void updateList(ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitPerDays) {

        // Only two-entry lists are accepted. Any other size is logged, and the adapter keeps its
        // previous rows.
        if (timeLimitPerDays.size() == 2) {
            // The adapter keeps its own list, so the entries are copied into it and the caller's
            // list is left untouched.
            adapter.items.clear();
            adapter.items.addAll(timeLimitPerDays);
            adapter.notifyDataSetChanged();
        } else {
            Logger.local().ERROR.log(TAG, "@displayRules(): Less than 2 rules were provided. Size provided = " + timeLimitPerDays.size());
        }

    }

    /**
     * This component CAN only display TWO rules, a weekday and a weekend rule regardless if the user
     * has more.
     *
     * If more than two rules are given, ONE weekday rule and ONE weekend rule are picked out.
     *
     */
    public void displayRules(ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitPerDays) {

        // With more than two rules, memberManager picks one weekday and one weekend rule, and
        // updateList checks the size of that result again. With fewer than two, the call is logged
        // and the current rows stay.
        if (timeLimitPerDays.size() > 2) {

            ParentalControlMemberManager memberManager = new ParentalControlMemberManager();
            ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> singleTimeLimitPerDays =
                    memberManager.getSingleWeekdayAndWeekendRule(timeLimitPerDays);

            updateList(singleTimeLimitPerDays);

        } else if (timeLimitPerDays.size() == 2) {
            updateList(timeLimitPerDays);
        } else {
            Logger.local().ERROR.log(TAG, "@displayRules(): Less than 2 rules were provided. Size provided = " + timeLimitPerDays.size());
        }

    }

    /**
     * @return A list with the weekday rule applied to every weekday and the weekend rule
     * applied to every weekend day, or null on error
     */
    public ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getRules() {

        // The two rules come from the adapter's items, which the row components edit in place, so
        // this reads the current seekbar values. Weekday entries come first, then weekend ones; if
        // dayManager lists five weekdays and two weekend days, the list holds seven entries.
        try {

            ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitPerDays = new ArrayList<>();

            ArrayList<ParentalControlUpdateMemberResource.Weekday> weekdays = dayManager.getListOfWeekdays();
            ArrayList<ParentalControlUpdateMemberResource.Weekday> weekends = dayManager.getListOfWeekends();

            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimitPerDayRuleWeekday = adapter.getWeekdayRules();
            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimitPerDayRuleWeekend = adapter.getWeekendRules();

            for (int i = 0; i < weekdays.size(); i++) {
                // Each day gets its own object built from the shared rule, and only its weekday is
                // then changed.
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimit =
                        new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(timeLimitPerDayRuleWeekday);
                timeLimit.setWeekday(weekdays.get(i));
                timeLimitPerDays.add(timeLimit);
            }

            for (int i = 0; i < weekends.size(); i++) {
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimit =
                        new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(timeLimitPerDayRuleWeekend);
                timeLimit.setWeekday(weekends.get(i));
                timeLimitPerDays.add(timeLimit);
            }

            return timeLimitPerDays;

        } catch (Exception e) {

            Logger.local().ERROR.log(TAG, "Error getting rules: " + e.getMessage());

            // Callers must handle null; this is what they get when the adapter does not hold
            // exactly two rules.
            return null;

        }

    }

    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.RecycleViewHolder> {

        private ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> items;

        public RecycleViewAdapter() {
            super();
            // The adapter starts with a default weekday and a default weekend rule, so both rows
            // appear and getRules works before displayRules is ever called.
            items = new ArrayList<>();

            items.add(new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY));

            items.add(new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(
                    ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKEND));

        }


        @NonNull
        @Override
        public RecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TableRulesComponent.this.getContext()).inflate(R.layout.layout_table_rules_component_row, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {

            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay data = items.get(position);
                // The item itself is passed, not a copy, so changes made in the row's
                // RulesComponent land in items.
                holder.rulesComponent.setTimeLimitPerDay(data);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * @return The rules for the weekday
         * @throws Exception If there are either more or less than 2 rules in this components
         */
        public ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay getWeekdayRules() throws Exception {

            if (items.size() == 2) {
                // Only the first item is checked: if it is not a weekend rule it is returned,
                // otherwise the second item is returned.
                if (!items.get(0).isWeekend()) {
                    return items.get(0);
                } else {
                    return items.get(1);
                }
            } else {
                throw new Exception("There either more than 2 rules specified or less than 2 rules specified. Number of rules = " + items.size());
            }


        }

        /**
         * @return The rules for the weekend
         * @throws Exception If there are either more or less than 2 rules in this components
         */
        public ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay getWeekendRules() throws Exception {

            if (items.size() == 2) {
                // This mirrors getWeekdayRules: the first item is returned when it is a weekend
                // rule, otherwise the second.
                if (items.get(0).isWeekend()) {
                    return items.get(0);
                } else {
                    return items.get(1);
                }
            } else {
                throw new Exception("There either more than 2 rules specified or less than 2 rules specified. Number of rules = " + items.size());
            }



        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            private RulesComponent rulesComponent;

            private RecycleViewHolder(@NonNull View itemView) {
                super(itemView);
                // The row layout must contain a RulesComponent with this id for the cast to
                // succeed.
                rulesComponent = (RulesComponent) itemView.findViewById(R.id.rules_component_in_table);
            }

        }

    }

}
