/*
 * Converts between hours, minutes, seconds, seekbar positions and display strings for
 * parental-control rules, and picks today's entry from a per-weekday limit list. getTimeSlot turns
 * UI hours into a TimeSlot in seconds, and getSeekbarValueFromTimeSlot turns it back into hours.
 * Allowed-time values are seekbar steps scaled by the selected RulesComponent.TimeInterval in
 * limitedTimeIntervalValueToMinutes, which both the display text and the seconds conversion use.
 * The class keeps no state, and the private unit helpers take their fixed factors from the Time
 * enum.
 */
package se.pridatro.market.v2.util.parentalcontrol;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.components.parentcontrol.RulesComponent;

public class ParentalControlTimeConverter {

    /**
     * Formats an hour value for a slot label; in 12-hour format 0 gives "12 AM", 12 gives "12 PM"
     * and anything above 12 has 12 taken off, so 13 gives "1 PM".
     */
    public String getTimeSlotAsString(int time, RulesComponent.TimeFormat timeFormat, Context context) {
        String hPrefix = context.getResources().getString(R.string.hour_prefix);

        if (timeFormat == RulesComponent.TimeFormat.HOUR12) {
            if (time == 0) {
                return "12 AM";
            } else if (time > 0 && time < 12) {
                return String.valueOf(time) + " AM";
            } else if (time == 12) {
                return String.valueOf(time) + " PM";
            } else {
                return String.valueOf(time - 12) + " PM";
            }
        } else if (timeFormat == RulesComponent.TimeFormat.HOUR24) {
            // Pads single-digit hours with a zero, so 7 becomes "07:00" followed by the localized
            // hour prefix.
            if (time < 10) {
                return "0" + String.valueOf(time) + ":00" + hPrefix;
            } else {
                return String.valueOf(time) + ":00" + hPrefix;
            }
        } else {
            // A null format or any other TimeFormat falls through to this fixed label, which does
            // not use the localized prefix.
            return "00:00 h";
        }
    }

    /**
     * Stores both ends in seconds, e.g. from 8 and to 17 become 28800 and 61200.
     */
    public ParentalControlUpdateMemberResource.TimeSlot getTimeSlot(int from, int to) {
        ParentalControlUpdateMemberResource.TimeSlot timeSlot = new ParentalControlUpdateMemberResource.TimeSlot();
        timeSlot.setFrom(hoursToSeconds(from));
        timeSlot.setTo(hoursToSeconds(to));
        return timeSlot;
    }

    /**
     * Integer division drops partial hours, so 5400 seconds gives 1.0, not 1.5.
     */
    public Pair<Float, Float> getSeekbarValueFromTimeSlot(ParentalControlUpdateMemberResource.TimeSlot timeSlot) {
        float fromHour = secondsToHours(timeSlot.getFrom());
        float toHour = secondsToHours(timeSlot.getTo());
        return new Pair<>(fromHour, toHour);
    }

    public ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay getTodaysTimeLimit
            (ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimits) {
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // DAY_OF_WEEK is read in the default time zone and locale, so the matched weekday follows
        // the device clock.
        int todaysDay = c.get(Calendar.DAY_OF_WEEK);
        ParentalControlUpdateMemberResource.Weekday weekday;

        if (Calendar.MONDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.MONDAY;
        } else if (Calendar.TUESDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.TUESDAY;
        } else if (Calendar.WEDNESDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.WEDNESDAY;
        } else if (Calendar.THURSDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.THURSDAY;
        } else if (Calendar.FRIDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.FRIDAY;
        } else if (Calendar.SATURDAY == todaysDay) {
            weekday = ParentalControlUpdateMemberResource.Weekday.SATURDAY;
        } else {
            weekday = ParentalControlUpdateMemberResource.Weekday.SUNDAY;
        }

        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay result = null;
        // Scans the whole list, so when a weekday appears twice the last entry wins; when none
        // matches, null is returned.
        for (ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimit : timeLimits) {
            if (timeLimit.getWeekday() == weekday) {
                result = timeLimit;
            }
        }
        return result;
    }

    public String getLimitedTimeAllowedAsString(int timeAllowed, RulesComponent.TimeInterval selectedInterval, Context context){
        String minPrefix = context.getResources().getString(R.string.min_prefix);
        String hPrefix = context.getResources().getString(R.string.hour_prefix);

        // Converts seekbar steps to minutes first, so hours and minutes can be split by the SIXTY
        // interval's value below.
        int timeInMinutes = limitedTimeIntervalValueToMinutes(timeAllowed, selectedInterval);

        if(timeInMinutes < RulesComponent.TimeInterval.SIXTY.getNumericValue()){
            return String.valueOf(timeInMinutes) + minPrefix;
        } else {
            int hours = timeInMinutes / RulesComponent.TimeInterval.SIXTY.getNumericValue();
            int minutes = timeInMinutes % RulesComponent.TimeInterval.SIXTY.getNumericValue();
            if(minutes == 0){

                // A whole 12-hour value is shown as the no-restriction text rather than as hours,
                // matching the half-day maximum of the seekbar.
                if(hours == Time.HOURS_IN_HALF_DAY.getValue()){
                    return context.getString(R.string.no_restriction);
                } else {
                    return String.valueOf(hours) + hPrefix;
                }
            } else {
                String hoursStr = String.valueOf(hours) + hPrefix;
                String minutesStr = String.valueOf(minutes) + minPrefix;
                return hoursStr + " " + minutesStr;

            }
        }


    }

    // As the type of interval is changed, the total number of intervals has to be calculated
    // The max time allowed is half a day, so the number of hours in a half day is used
    // and multiplied with the number of intervals of the selected interval type
    public float getNumberOfIntervalsForLimitedTimeAllowedSeekbar(RulesComponent.TimeInterval timeInterval){
        float numberOfIntervals = 0.0f;
        float halfDayInHours = Time.HOURS_IN_HALF_DAY.getValue();
        if(timeInterval == RulesComponent.TimeInterval.FIFTEEN){
            numberOfIntervals =  halfDayInHours * RulesComponent.TimeInterval.FIFTEEN.getNumberOfIntervals();
        } else if(timeInterval == RulesComponent.TimeInterval.THIRTY){
            numberOfIntervals = halfDayInHours * RulesComponent.TimeInterval.THIRTY.getNumberOfIntervals();
        } else {
            // SIXTY, and any other value including null, falls into this branch.
            numberOfIntervals = halfDayInHours * RulesComponent.TimeInterval.SIXTY.getNumberOfIntervals();
        }
        return numberOfIntervals;
    }


    public int getTimeAllowedInSecondsBasedOnSeekbarValue(int progress, RulesComponent.TimeInterval selectedInterval){
        int timeAllowedInMinutes = limitedTimeIntervalValueToMinutes(progress, selectedInterval);

        // Any value at or above 720 minutes is sent as a full day of 86400 seconds instead of the
        // half-day amount.
        if(timeAllowedInMinutes >= Time.MINUTES_IN_HALF_DAY.getValue()){
            return Time.SECONDS_IN_FULL_DAY.getValue();
        } else {
            return minutesToSeconds(timeAllowedInMinutes);
        }
    }

    /**
     * The division is between ints, so the remainder is dropped before the result becomes a float,
     * and the FIFTEEN step is used whatever interval is selected.
     */
    public float getSeekBarValueFromSeconds(int seconds) {
        return secondsToMinutes(seconds) / RulesComponent.TimeInterval.FIFTEEN.getNumericValue();
    }

    /**
     * The same multiply-by-step rule is used for display and for saving, so the two always agree;
     * a null interval counts as SIXTY.
     */
    private int limitedTimeIntervalValueToMinutes(int intervalValue, RulesComponent.TimeInterval selectedInterval){
        int minutes;
        if (selectedInterval == RulesComponent.TimeInterval.FIFTEEN) {
            minutes = intervalValue * RulesComponent.TimeInterval.FIFTEEN.getNumericValue();
        } else if (selectedInterval == RulesComponent.TimeInterval.THIRTY) {
            minutes = intervalValue * RulesComponent.TimeInterval.THIRTY.getNumericValue();
        } else {
            minutes = intervalValue * RulesComponent.TimeInterval.SIXTY.getNumericValue();
        }
        return minutes;
    }

    public int getCurrentTimeInSeconds() {
        // Timestamp.toString gives the local time as date, a space, then hh:mm:ss with fractions,
        // so index 1 after splitting on the space is the clock part.
        String currentTime = new Timestamp(System.currentTimeMillis()).toString().split(" ")[1];
        int hours = Integer.valueOf(currentTime.split(":")[0]);
        int min = Integer.valueOf(currentTime.split(":")[1]);
        // Seconds are dropped, so 14:05:59 gives 50700.
        return hoursToSeconds(hours) + minutesToSeconds(min);
    }

    /**
     * Uses the default locale and time zone, so the date follows the device settings.
     */
    public String getTodaysDate() {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date today = new Date();
        return sdf.format(today);
    }

    public String getUsageDataAsString(int duration, Context context) {
        String minPrefix = context.getResources().getString(R.string.min_prefix);
        String hPrefix = context.getResources().getString(R.string.hour_prefix);

        // Rounds the duration to whole minutes before taking whole hours, so 3599 seconds counts
        // as 60 minutes and yields 1 hour with 0 minutes, shown as hours only.
        int hours = (int) (Math.round((double) duration / Time.SECONDS_IN_ONE_MINUTE.getValue()) * Time.SECONDS_IN_ONE_MINUTE.getValue() / Time.SECONDS_IN_ONE_HOUR.getValue());
        // Minutes are what is left after the hours, rounded, so 3690 seconds gives 1 hour and
        // round(1.5) = 2 minutes.
        int minutes = (int) Math.round((double) (duration - (hours * Time.SECONDS_IN_ONE_HOUR.getValue())) / (double) Time.SECONDS_IN_ONE_MINUTE.getValue());
        String output;
        // Negative durations, such as -120 giving -2 minutes, are shown as zero minutes.
        if (hours < 0 || minutes < 0) {
            output = "0" + minPrefix;
        } else if (minutes == 0) {
            output = hours + hPrefix;
        } else if (hours == 0) {
            output = minutes + minPrefix;
        } else {
            output = String.valueOf(hours) + hPrefix + " " + minutes + minPrefix;
        }
        return output;
    }

    private int hoursToSeconds(int hours) {
        return hours * Time.SECONDS_IN_ONE_HOUR.getValue();
    }

    private int secondsToHours(int seconds) {
        return seconds / Time.SECONDS_IN_ONE_HOUR.getValue();
    }

    private int minutesToSeconds(int minutes) {
        return minutes * Time.SECONDS_IN_ONE_MINUTE.getValue();
    }

    private int secondsToMinutes(int seconds) {
        return seconds / Time.SECONDS_IN_ONE_MINUTE.getValue();
    }

    /**
     * DateUtils.isToday expects epoch milliseconds and compares against the current day in the
     * default time zone.
     */
    public boolean isThisTodaysDate(long timestamp) {
        if(DateUtils.isToday(timestamp)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fixed unit counts used by the conversion helpers; MINUTES_IN_HALF_DAY is 12 × 60 and
     * SECONDS_IN_FULL_DAY is 24 × 3600.
     */
    public enum Time {
        HOURS_IN_HALF_DAY(12),
        SECONDS_IN_FULL_DAY(86400),
        SECONDS_IN_ONE_HOUR(3600),
        SECONDS_IN_ONE_MINUTE(60),
        MINUTES_IN_HALF_DAY(720);

        private int value;

        Time(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Hour positions kept as floats, in the same unit as the hour values returned for time slots.
     */
    public enum Day {
        BEGINNING_OF_DAY(0.0f),
        END_OF_DAY(23.0f),
        MIN_PLAY_HOUR(1.0f);

        private float value;

        Day(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

}
