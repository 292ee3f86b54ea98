/*
 * Declares the update-member request and response, along with the value types both member
 * resources use: role, policy and weekday enums, time slots, per-app policies and per-day time
 * limits. Req mirrors the member fields, and only memberId and isMemberEnabled are marked
 * required. ParentalControlTimeLimitPerDay groups a weekday, a total play time and a list of
 * TimeSlot ranges. Its DayType constructor seeds default values from the RulesComponent seekbar
 * defaults through ParentalControlTimeConverter. Each Parcelable stores its enums as ordinals,
 * with -1 for null, and reads fields back in the order it wrote them.
 */
package se.pridatro.market.v2.com.sweb.requests.parentalcontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.gui.components.parentcontrol.RulesComponent;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;

/**
 * Binds the update Req/Resp pair to PrivateSwebResource. getRequestType and getResponseType at the
 * end return the same classes.
 */
public class ParentalControlUpdateMemberResource extends SwebResource.PrivateSwebResource<ParentalControlUpdateMemberResource.Req, ParentalControlUpdateMemberResource.Resp> {

    /**
     * JSON uses the lowercase names. Parcels use ordinals (ACCOUNT_HOLDER 0, ADMIN 1, CHILD 2), so
     * reordering the constants changes what a parcel decodes to.
     */
    public enum ParentalControlRole {
        @SerializedName("account_holder") ACCOUNT_HOLDER,
        @SerializedName("admin") ADMIN,
        @SerializedName("child") CHILD;
    }

    /**
     * Parcelled by ordinal in AppPolicyForApp and ParentalControlMember: ACCEPT is 0 and DENY is
     * 1.
     */
    public enum AppPolicy {
        @SerializedName("accept")  ACCEPT,
        @SerializedName("deny")  DENY;
    }

    /**
     * Ordinals run from MONDAY at 0 to SUNDAY at 6, and ParentalControlTimeLimitPerDay parcels the
     * weekday by that ordinal.
     */
    public enum Weekday {
        @SerializedName("monday") MONDAY,
        @SerializedName("tuesday") TUESDAY,
        @SerializedName("wednesday") WEDNESDAY,
        @SerializedName("thursday") THURSDAY,
        @SerializedName("friday") FRIDAY,
        @SerializedName("saturday") SATURDAY,
        @SerializedName("sunday") SUNDAY;
    }

    public enum ParentalControlUpdateMemberResult {
    }

    /**
     * memberId names the member to update. The remaining member fields mirror
     * ParentalControlMember, and all but isMemberEnabled are optional.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlUpdateMemberReq") public static class Req extends DefaultParameters implements Message {
        @SerializedName("memberId") @Required
        public String memberId;

        @SerializedName("name") @Optional
        public String name;

        @SerializedName("photo") @Optional
        public String photo;

        @SerializedName("role") @Optional
        public ParentalControlRole role;

        @SerializedName("pinCode") @Optional
        public String pinCode;

        @SerializedName("policies") @Optional
        public List<AppPolicyForApp> policies;

        @SerializedName("appPolicy") @Optional
        public AppPolicy appPolicy;

        /**
         * Defaults to true, so a Req built without setting this field asks for the member to be
         * enabled. Because it is a primitive, a value is always present.
         */
        @SerializedName("isMemberEnabled") @Required
        public boolean isMemberEnabled = true;

        /**
         * The age bounds are primitives, so they read 0 unless the caller sets them.
         */
        @SerializedName("ageRangeMin") @Optional
        public int ageRangeMin;

        @SerializedName("ageRangeMax") @Optional
        public int ageRangeMax;

        @SerializedName("timeLimitsPerDay") @Optional
        public List<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitsPerDay;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlUpdateMemberResp")
    public static class Resp implements Message {
        @SerializedName("ParentalControlUpdateMemberResult") @Required
        public ParentalControlUpdateMemberResult parentalControlUpdateMemberResult;
    }

    /**
     * A from/to pair of ints, both required. Nothing in this class orders or bounds the two
     * values.
     */
    public static class TimeSlot implements Message, Parcelable {

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getTo() {
            return to;
        }

        public void setTo(int to) {
            this.to = to;
        }

        @SerializedName("from") @Required
        protected int from;

        @SerializedName("to") @Required
        protected int to;

        public TimeSlot(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /**
         * Leaves from and to at 0. Gson can use this constructor when it deserializes.
         */
        public TimeSlot() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.from);
            dest.writeInt(this.to);
        }

        protected TimeSlot(Parcel in) {
            this.from = in.readInt();
            this.to = in.readInt();
        }

        public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
            @Override
            public TimeSlot createFromParcel(Parcel source) {
                return new TimeSlot(source);
            }

            @Override
            public TimeSlot[] newArray(int size) {
                return new TimeSlot[size];
            }
        };
    }

    /**
     * Pairs an app id with an accept or deny policy. ParentalControlMember parcels a list of these
     * through CREATOR.
     */
    public static class AppPolicyForApp implements Parcelable {

        public AppPolicyForApp(int appId, AppPolicy policy) {
            this.appId = appId;
            this.policy = policy;
        }

        public AppPolicyForApp() {

        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public AppPolicy getPolicy() {
            return policy;
        }

        public void setPolicy(AppPolicy policy) {
            this.policy = policy;
        }

        @SerializedName("appId") @Required
        protected int appId;

        @SerializedName("policy") @Required
        protected AppPolicy policy;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.appId);
            // A null policy is written as -1, and the Parcel constructor turns -1 back into null.
            dest.writeInt(this.policy == null ? -1 : this.policy.ordinal());
        }

        protected AppPolicyForApp(Parcel in) {
            this.appId = in.readInt();
            int tmpPolicy = in.readInt();
            this.policy = tmpPolicy == -1 ? null : AppPolicy.values()[tmpPolicy];
        }

        public static final Creator<AppPolicyForApp> CREATOR = new Creator<AppPolicyForApp>() {
            @Override
            public AppPolicyForApp createFromParcel(Parcel source) {
                return new AppPolicyForApp(source);
            }

            @Override
            public AppPolicyForApp[] newArray(int size) {
                return new AppPolicyForApp[size];
            }
        };
    }

    /**
     * One day's limits: the weekday, the total play time and the allowed time slots. dayType has
     * no JSON name and only decides what isWeekend returns.
     */
    public static class ParentalControlTimeLimitPerDay implements Message, Parcelable {
        public enum DayType {
            WEEKDAY,
            WEEKEND
        }

        // Two limits are equal when they are for the same weekday
        @Override
        public boolean equals(Object object)
        {
            boolean equal = false;
            if (object != null && object instanceof ParentalControlTimeLimitPerDay)
            {
                // Slots and play time are ignored, so ArrayList.contains or indexOf finds the
                // entry for a weekday even when its limits differ. Two limits whose weekdays are
                // both null also count as equal.
                equal = this.weekday == ((ParentalControlTimeLimitPerDay) object).weekday;
            }
            return equal;
        }

        public Weekday getWeekday() {
            return weekday;
        }

        public void setWeekday(Weekday weekday) {
            this.weekday = weekday;
        }

        public int getTotalPlayTimePerDay() {
            return totalPlayTimePerDay;
        }

        public void setTotalPlayTimePerDay(int totalPlayTimePerDay) {
            this.totalPlayTimePerDay = totalPlayTimePerDay;
        }

        @SerializedName("weekDay") @Required
        protected Weekday weekday;

        @SerializedName("totalPlayTimePerDay") @Required
        protected int totalPlayTimePerDay;

        @SerializedName("timeSlots") @Required
        protected ArrayList<TimeSlot> timeSlots;

        /**
         * timeSlots must be non-null. The DayType and copy constructors create the list, but the
         * no-argument constructor leaves it null.
         */
        public void addTimeSlot(TimeSlot timeSlot) {
            timeSlots.add(timeSlot);
        }

        public ArrayList<TimeSlot> getTimeSlots() {
            return timeSlots;
        }

        public void setTimeSlots(ArrayList<TimeSlot> timeSlots) {
            this.timeSlots = timeSlots;
        }

        public boolean isWeekend() {
            // A null dayType also counts as weekend, because only WEEKDAY makes this return false.
            return dayType != DayType.WEEKDAY;
        }

        private DayType dayType;

        public ParentalControlTimeLimitPerDay() {

        }

        public ParentalControlTimeLimitPerDay(DayType dayType) {
            timeSlots = new ArrayList<>();
            // Starts with one slot and the minimum play time from the default seekbar values for the day type
            ParentalControlTimeConverter parentalControlTimeConverter = new ParentalControlTimeConverter();
            int minSlot;
            int maxSlot;
            int minTimeAllowed;
            // Both WEEKEND and a null dayType take the weekend defaults.
            if (dayType == DayType.WEEKDAY) {
                minSlot = (int)RulesComponent.DefaultWeekdaySeekbarValues.MIN_SLOT.getValue();
                maxSlot = (int)RulesComponent.DefaultWeekdaySeekbarValues.MAX_SLOT.getValue();
                minTimeAllowed = (int)RulesComponent.DefaultWeekdaySeekbarValues.MIN_TIME_ALLOWED.getValue();
            }  else {
                minSlot = (int)RulesComponent.DefaultWeekendSeekbarValues.MIN_SLOT.getValue();
                maxSlot = (int)RulesComponent.DefaultWeekendSeekbarValues.MAX_SLOT.getValue();
                minTimeAllowed = (int)RulesComponent.DefaultWeekendSeekbarValues.MIN_TIME_ALLOWED.getValue();
            }
            // The converter turns the two seekbar positions into the single starting TimeSlot.
            timeSlots.add(parentalControlTimeConverter.getTimeSlot(minSlot, maxSlot));
            // The starting total comes from the minimum allowed-time seekbar position, converted
            // with the FIFTEEN interval.
            totalPlayTimePerDay = parentalControlTimeConverter.getTimeAllowedInSecondsBasedOnSeekbarValue(minTimeAllowed, RulesComponent.TimeInterval.FIFTEEN);
            // weekday is not set here, so it stays null until setWeekday is called. Until then,
            // two such objects compare equal.
            this.dayType = dayType;
        }

        /**
         * Copies weekday and total play time into a new list that holds the same TimeSlot objects.
         * dayType is not copied, so the copy's isWeekend returns true until setDayType is called.
         */
        public ParentalControlTimeLimitPerDay(ParentalControlTimeLimitPerDay timeLimitPerDay) {
            weekday = timeLimitPerDay.weekday;
            totalPlayTimePerDay = timeLimitPerDay.totalPlayTimePerDay;
            timeSlots = new ArrayList<>(timeLimitPerDay.timeSlots);
        }

        public void setDayType(DayType dayType) {
            this.dayType = dayType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is weekday, total play time, slots, then dayType. Unlike JSON, the
            // parcel also preserves dayType.
            dest.writeInt(this.weekday == null ? -1 : this.weekday.ordinal());
            dest.writeInt(this.totalPlayTimePerDay);
            dest.writeTypedList(this.timeSlots);
            dest.writeInt(dayType == null ? -1 : this.dayType.ordinal());
        }

        /**
         * Reads back in the exact order writeToParcel used. -1 turns back into a null weekday or
         * dayType.
         */
        protected ParentalControlTimeLimitPerDay(Parcel in) {
            int tmpWeekday = in.readInt();
            this.weekday = tmpWeekday == -1 ? null : Weekday.values()[tmpWeekday];
            this.totalPlayTimePerDay = in.readInt();
            this.timeSlots = in.createTypedArrayList(TimeSlot.CREATOR);
            int tmpDayType = in.readInt();
            this.dayType = tmpDayType == -1 ? null : DayType.values()[tmpDayType];
        }

        public static final Creator<ParentalControlTimeLimitPerDay> CREATOR = new Creator<ParentalControlTimeLimitPerDay>() {
            @Override
            public ParentalControlTimeLimitPerDay createFromParcel(Parcel source) {
                return new ParentalControlTimeLimitPerDay(source);
            }

            @Override
            public ParentalControlTimeLimitPerDay[] newArray(int size) {
                return new ParentalControlTimeLimitPerDay[size];
            }
        };
    }

    @Override
    public Class<ParentalControlUpdateMemberResource.Req> getRequestType() {
        return ParentalControlUpdateMemberResource.Req.class;
    }

    @Override
    public Class<ParentalControlUpdateMemberResource.Resp> getResponseType() {
        return ParentalControlUpdateMemberResource.Resp.class;
    }
}
