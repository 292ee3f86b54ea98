/*
 * Lets the user edit one day rule with two range seekbars: one sets the allowed time slot, the
 * other the total play time. onCreate inflates the layout, looks up the views, registers this
 * class as the listener of both seekbars and then sets their ranges; that order is needed because
 * each step uses what the step before it set up. setTimeLimitPerDay stores the caller's rule
 * object and moves its values onto the seekbars. onRangeChanged does the reverse: it writes every
 * reported seekbar change back into that same object and updates the labels.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.parentalcontrol.rangeseekbar.OnRangeChangedListener;
import se.pridatro.market.v2.gui.util.parentalcontrol.rangeseekbar.RangeSeekBar;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;

public class RulesComponent extends Component implements OnRangeChangedListener {

    // View Components
    private RangeSeekBar seekbarTimeSlot;
    private RangeSeekBar seekbarTimeAllowed;
    private TextView textviewMinTimeSlot;
    private TextView textviewMaxTimeSlot;
    private TextView textviewTimeAllowed;
    private TextView textviewSectionTitle;

    // Time format and interval to be used when interpreting values
    private TimeFormat selectedTimeformat;
    /**
     * Set once in initializeVariables. It fixes the upper end of the time-allowed seekbar, and
     * that range is only set in configureSeekbar; it also decides how that seekbar's positions are
     * turned into text and seconds.
     */
    private TimeInterval selectedTimeInterval;

    private ParentalControlTimeConverter timeConverter;

    /**
     * Starts as a new weekday rule, so onRangeChanged has an object to write into even before
     * setTimeLimitPerDay is called. After that call it is the caller's own object, and seekbar
     * edits change it in place.
     */
    private ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimitPerDay;

    /**
     * Default values for when the play time is set to weekday
     */
    public enum DefaultWeekdaySeekbarValues {

        MIN_SLOT(15),
        MAX_SLOT(19),
        /**
         * Counted in steps rather than minutes: TimeInterval.FIFTEEN gives 4, the number of
         * 15-minute steps in an hour.
         */
        MIN_TIME_ALLOWED(TimeInterval.FIFTEEN.getNumberOfIntervals());

        private float value;
        DefaultWeekdaySeekbarValues(float value) {
            this.value = value;
        }
        public float getValue() {
            return value;
        }
    }

    /**
     * Default values for when the play time is set to weekend
     */
    public enum DefaultWeekendSeekbarValues {

        MIN_SLOT(8),
        MAX_SLOT(20),
        /**
         * The same hourly step count as the weekday value, multiplied by the converter's
         * HOURS_IN_HALF_DAY.
         */
        MIN_TIME_ALLOWED(TimeInterval.FIFTEEN.getNumberOfIntervals() * ParentalControlTimeConverter.Time.HOURS_IN_HALF_DAY.getValue());

        private float value;
        DefaultWeekendSeekbarValues(float value) {
            this.value = value;
        }
        public float getValue() {
            return value;
        }
    }

    /**
     * Each constant pairs the minutes per step with the number of steps per hour, so the product
     * is always 60: 4 × 15, 2 × 30 and 1 × 60.
     */
    public enum TimeInterval {

        FIFTEEN(4, 15),
        THIRTY(2, 30),
        SIXTY(1, 60);

        int intervals;
        int value;
        TimeInterval(int intervals, int value) {
            this.intervals = intervals;
            this.value = value;
        }

        /**
         * @return The number of minutes for this time interval
         */
        public int getNumericValue() {
            return value;
        }

        /**
         * @return The number of intervals in an hour for this time interval
         */
        public int getNumberOfIntervals() {
            return intervals;
        }
    }

    public enum TimeFormat {
        HOUR12, HOUR24
    }

    public RulesComponent(Context context) {
        super(context);
    }

    public RulesComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulesComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        // The layout must be set first because initializeVariables looks up its views.
        // configureSeekbar runs last because it needs the converter and selectedTimeInterval that
        // initializeVariables assigns.
        this.setLayout(R.layout.component_rules);
        initializeVariables();
        setupListeners();
        configureSeekbar();
    }

    private void initializeVariables() {

        seekbarTimeSlot = (RangeSeekBar) this.findViewById(R.id.seekbarTimeSlot);
        seekbarTimeAllowed = (RangeSeekBar) this.findViewById(R.id.seekbarMaxTimeAllowed);

        textviewMinTimeSlot = (TextView)this.findViewById(R.id.textViewMinTimeSlot);
        textviewMaxTimeSlot = (TextView)this.findViewById(R.id.textViewMaxTimeSlot);
        textviewTimeAllowed = (TextView)this.findViewById(R.id.textviewTimeAllowed);
        textviewSectionTitle = (TextView)this.findViewById(R.id.textViewtitleAboveTimeSlotSeekBar);

        timeConverter = new ParentalControlTimeConverter();
        timeLimitPerDay = new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay(
                ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY);

        selectedTimeformat = TimeFormat.HOUR24;
        selectedTimeInterval = TimeInterval.FIFTEEN;

    }

    private void setupListeners() {
        seekbarTimeSlot.setOnRangeChangedListener(this);
        seekbarTimeAllowed.setOnRangeChangedListener(this);
    }

    /**
     * Adjusts the range of the seekbars
     */
    private void configureSeekbar() {
        seekbarTimeSlot.setRange(ParentalControlTimeConverter.Day.BEGINNING_OF_DAY.getValue(), ParentalControlTimeConverter.Day.END_OF_DAY.getValue());

        // The maximum of the time-allowed seekbar comes from the converter for the selected
        // interval, while its minimum is the converter's MIN_PLAY_HOUR.
        seekbarTimeAllowed.setRange(ParentalControlTimeConverter.Day.MIN_PLAY_HOUR.getValue(), timeConverter.getNumberOfIntervalsForLimitedTimeAllowedSeekbar(selectedTimeInterval));
    }

    private void displayDataForTimeLimitPerDay() {

        try {

            // Only the first time slot is shown. get(0) throws when the rule has no slots, and the
            // catch below then disables both seekbars, shows a toast and logs the error. Both
            // conversions run before either setValue, so a failed conversion leaves the seekbars
            // unchanged.
            Pair<Float, Float> timeSlots = timeConverter.getSeekbarValueFromTimeSlot(timeLimitPerDay.getTimeSlots().get(0));
            float leftSeekbarValue = timeSlots.first;
            float rightSeekbarValue = timeSlots.second;

            float seekbarValue = timeConverter.getSeekBarValueFromSeconds(timeLimitPerDay.getTotalPlayTimePerDay());

            seekbarTimeSlot.setValue(leftSeekbarValue, rightSeekbarValue);

            seekbarTimeAllowed.setValue(seekbarValue);

        } catch (Exception e) {

            seekbarTimeAllowed.setEnabled(false);
            seekbarTimeSlot.setEnabled(false);

            Toast.makeText(this.getContext(), R.string.unable_to_show_play_time_rules, Toast.LENGTH_SHORT).show();
            Logger.local().ERROR.log("@displayDataForTimeLimitPerDay(): Error setting values for the seekbar: " + e.getMessage());

        }

    }

    /**
     * Shows the values of the given time limit on the seekbars and sets the section title
     * depending on whether it is a weekday or a weekend rule.
     *
     * @param timeLimitPerDay The time limit per day
     */
    public void setTimeLimitPerDay(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimitPerDay) {

        this.timeLimitPerDay = timeLimitPerDay;

        displayDataForTimeLimitPerDay();

        try {

            // The title depends only on isWeekend. Any exception here, such as one from a null
            // argument, is handled the same way as in displayDataForTimeLimitPerDay.
            if (!timeLimitPerDay.isWeekend()) {

                textviewSectionTitle.setText(R.string.weekday_play_time_slot);

            } else {

                textviewSectionTitle.setText(R.string.weekend_play_time_slot);

            }

        } catch (Exception e) {

            seekbarTimeAllowed.setEnabled(false);
            seekbarTimeSlot.setEnabled(false);

            Toast.makeText(this.getContext(), R.string.unable_to_show_play_time_rules, Toast.LENGTH_SHORT).show();
            Logger.local().ERROR.log("@setTimeLimitPerDay(): Error setting values for the seekbar: " + e.getMessage());

        }

    }

    @Override
    public void onRangeChanged(RangeSeekBar seekbar, float minValue, float maxValue, boolean fromUser) {

        ParentalControlUpdateMemberResource.TimeSlot timeSlot;

        if (seekbar == seekbarTimeSlot) {

            // The casts truncate, so 15.7 becomes 15; the labels and the stored slot therefore use
            // the same whole position.
            int minSeekbarValue = (int)minValue;
            int maxSeekbarValue = (int)maxValue;

            String minTimeSlot = timeConverter.getTimeSlotAsString(minSeekbarValue, selectedTimeformat, getContext());
            textviewMinTimeSlot.setText(minTimeSlot);

            String maxTimeSlot = timeConverter.getTimeSlotAsString(maxSeekbarValue, selectedTimeformat, getContext());
            textviewMaxTimeSlot.setText(maxTimeSlot);

            // A slot is added when the list is empty so that get(0) below cannot fail. Only the
            // first slot is ever written.
            if (timeLimitPerDay.getTimeSlots().isEmpty()) {
                timeLimitPerDay.addTimeSlot(new ParentalControlUpdateMemberResource.TimeSlot());
            }

            timeSlot = timeConverter.getTimeSlot(minSeekbarValue, maxSeekbarValue);
            // The converter's values are copied into the existing first slot instead of replacing
            // it, so whoever holds this rule object sees the change.
            timeLimitPerDay.getTimeSlots().get(0).setTo(timeSlot.getTo());
            timeLimitPerDay.getTimeSlots().get(0).setFrom(timeSlot.getFrom());

        } else if (seekbar == seekbarTimeAllowed) {

            // Only minValue is read, rounded up, so 3.2 becomes 4. The same rounded value drives
            // both the label and the stored seconds.
            String timeAllowed = timeConverter.getLimitedTimeAllowedAsString((int)Math.ceil(minValue), selectedTimeInterval, getContext());
            textviewTimeAllowed.setText(timeAllowed);

            timeLimitPerDay.setTotalPlayTimePerDay(timeConverter.getTimeAllowedInSecondsBasedOnSeekbarValue((int)Math.ceil(minValue), selectedTimeInterval));

        }

    }

    /**
     * Touch start and stop need no handling here; every value update goes through onRangeChanged.
     */
    @Override
    public void onStartTrackingTouch(RangeSeekBar seekbar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekbar, boolean isLeft) {

    }


}
