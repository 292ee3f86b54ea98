/*
 * Declares the request and response for listing parental-control members, plus the Parcelable
 * member and per-day usage records that the response carries. The resource reports Req and Resp as
 * its request and response types. Req adds nothing to DefaultParameters. Resp holds the members
 * list, filled by Gson from the annotated field names. ParentalControlMember reuses the role,
 * policy and time-limit types from ParentalControlUpdateMemberResource, so listed members share
 * those enums and classes with the update request. Each Parcelable writes and reads its fields in
 * one fixed order, and the two sides must stay in step.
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
import se.pridatro.market.v2.model.parentalcontrol.Game;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

/**
 * Ties the Req/Resp pair to PrivateSwebResource. The two getters return the same classes named in
 * the generic parameters, so they are available at runtime, where generics are erased.
 */
public class ParentalControlListMembersResource extends SwebResource.PrivateSwebResource<ParentalControlListMembersResource.Req, ParentalControlListMembersResource.Resp> {

    @Override
    public Class<ParentalControlListMembersResource.Req> getRequestType() {
        return ParentalControlListMembersResource.Req.class;
    }

    @Override
    public Class<ParentalControlListMembersResource.Resp> getResponseType() {
        return ParentalControlListMembersResource.Resp.class;
    }

    /**
     * One day of a member's usage: a date string and an integer duration, both required in the
     * JSON.
     */
    public static class ParentalControlUsagePerDay implements Message, Parcelable {
        public ParentalControlUsagePerDay(final String date, final int duration) {
            this.date = date;
            this.duration = duration;
        }

        public String getDate() {
            return date;
        }

        public int getDuration() {
            return duration;
        }

        @SerializedName("date") @Required
        protected String date;

        @SerializedName("duration") @Required
        protected int duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeInt(this.duration);
        }

        /**
         * Reads the string and then the int, in the order writeToParcel wrote them. Swapping the
         * reads would misalign the parcel.
         */
        protected ParentalControlUsagePerDay(Parcel in) {
            this.date = in.readString();
            this.duration = in.readInt();
        }

        /**
         * ParentalControlMember passes this creator to createTypedArrayList to rebuild its usage
         * list.
         */
        public static final Creator<ParentalControlUsagePerDay> CREATOR = new Creator<ParentalControlUsagePerDay>() {
            @Override
            public ParentalControlUsagePerDay createFromParcel(Parcel source) {
                return new ParentalControlUsagePerDay(source);
            }

            @Override
            public ParentalControlUsagePerDay[] newArray(int size) {
                return new ParentalControlUsagePerDay[size];
            }
        };
    }

    /**
     * Mutable member record. Every JSON field is optional, so after deserialization any object
     * field may be null and any primitive may hold its default.
     */
    public static class ParentalControlMember implements Parcelable {
        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRole(ParentalControlUpdateMemberResource.ParentalControlRole role) {
            this.role = role;
        }

        public void setPincode(String pinCode) {
            this.pinCode = pinCode;
        }

        public void setMemberEnabled(boolean memberEnabled) {
            isMemberEnabled = memberEnabled;
        }

        public void setAgeRangeMin(int ageRangeMin) {
            this.ageRangeMin = ageRangeMin;
        }

        public void setAgeRangeMax(int ageRangeMax) {
            this.ageRangeMax = ageRangeMax;
        }

        public void setTimeLimitsPerDay(ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitsPerDay) {
            this.timeLimitsPerDay = timeLimitsPerDay;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public ParentalControlUpdateMemberResource.ParentalControlRole getRole() {
            // Any role other than account holder or admin, including a missing one, counts as child
            if (ParentalControlUpdateMemberResource.ParentalControlRole.ACCOUNT_HOLDER.equals(role)) {
                return ParentalControlUpdateMemberResource.ParentalControlRole.ACCOUNT_HOLDER;
            } else if (ParentalControlUpdateMemberResource.ParentalControlRole.ADMIN.equals(role)) {
                return ParentalControlUpdateMemberResource.ParentalControlRole.ADMIN;
            } else
                return ParentalControlUpdateMemberResource.ParentalControlRole.CHILD;
        }

        public String getPincode() {
            return pinCode;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this member.
         * There is no setter for policies.
         */
        public List<ParentalControlUpdateMemberResource.AppPolicyForApp> getPolicies() {
            return policies;
        }

        public boolean isMemberEnabled() {
            return isMemberEnabled;
        }

        public int getAgeRangeMin() {
            return ageRangeMin;
        }

        public int getAgeRangeMax() {
            return ageRangeMax;
        }

        public ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getTimeLimitsPerDay() {
            return timeLimitsPerDay;
        }

        public ArrayList<ParentalControlUsagePerDay> getUsage() {
            return usage;
        }

        @SerializedName("memberId") @Optional
        protected String memberId;

        @SerializedName("name") @Optional
        protected String name ;

        @SerializedName("photo") @Optional
        protected String photo ;

        @SerializedName("role") @Optional
        protected ParentalControlUpdateMemberResource.ParentalControlRole role ;

        @SerializedName("pinCode") @Optional
        protected String pinCode ;

        @SerializedName("policies") @Optional
        protected List<ParentalControlUpdateMemberResource.AppPolicyForApp> policies ;

        /**
         * No getter or setter is shown for appPolicy. Within this class it is only written to and
         * read from parcels.
         */
        @SerializedName("appPolicy") @Optional
        protected ParentalControlUpdateMemberResource.AppPolicy appPolicy ;

        @SerializedName("isMemberEnabled") @Optional
        protected boolean isMemberEnabled ;

        @SerializedName("ageRangeMin") @Optional
        protected int ageRangeMin ;

        @SerializedName("ageRangeMax") @Optional
        protected int ageRangeMax ;

        @SerializedName("timeLimitsPerDay") @Optional
        protected ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> timeLimitsPerDay ;

        @SerializedName("usage") @Optional
        protected ArrayList<ParentalControlUsagePerDay> usage;

        public ArrayList<Game> getListOfGames() {
            return listOfGames;
        }

        public void setListOfGames(ArrayList<Game> listOfGames) {
            this.listOfGames = listOfGames;
        }

        protected ArrayList<Game> listOfGames;

        public ParentalControlMember() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.memberId);
            dest.writeString(this.name);
            dest.writeString(this.photo);
            // Enums travel as ordinals, with -1 standing for null. For example, ADMIN is sent as 1
            // and read back through values()[1], so both sides depend on ParentalControlRole
            // keeping its declaration order.
            dest.writeInt(this.role == null ? -1 : this.role.ordinal());
            dest.writeString(this.pinCode);
            // A null list is written by writeTypedList as a -1 length, and createTypedArrayList
            // turns that back into null. Empty and null lists therefore stay distinct.
            dest.writeTypedList(this.policies);
            dest.writeInt(this.appPolicy == null ? -1 : this.appPolicy.ordinal());
            dest.writeByte(this.isMemberEnabled ? (byte) 1 : (byte) 0);
            dest.writeInt(this.ageRangeMin);
            dest.writeInt(this.ageRangeMax);
            dest.writeTypedList(this.timeLimitsPerDay);
            dest.writeTypedList(this.usage);
            dest.writeTypedList(this.listOfGames);
        }

        /**
         * Must read the same thirteen values, in the same order, that writeToParcel writes.
         * Inserting a field on only one side shifts every later read.
         */
        protected ParentalControlMember(Parcel in) {
            this.memberId = in.readString();
            this.name = in.readString();
            this.photo = in.readString();
            int tmpRole = in.readInt();
            // A stored -1 becomes null. Any other value indexes ParentalControlRole.values().
            this.role = tmpRole == -1 ? null : ParentalControlUpdateMemberResource.ParentalControlRole.values()[tmpRole];
            this.pinCode = in.readString();
            this.policies = in.createTypedArrayList(ParentalControlUpdateMemberResource.AppPolicyForApp.CREATOR);
            int tmpAppPolicy = in.readInt();
            this.appPolicy = tmpAppPolicy == -1 ? null : ParentalControlUpdateMemberResource.AppPolicy.values()[tmpAppPolicy];
            // The boolean was written as one byte, 1 or 0. Any nonzero byte reads back as true.
            this.isMemberEnabled = in.readByte() != 0;
            this.ageRangeMin = in.readInt();
            this.ageRangeMax = in.readInt();
            this.timeLimitsPerDay = in.createTypedArrayList(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.CREATOR);
            this.usage = in.createTypedArrayList(ParentalControlUsagePerDay.CREATOR);
            this.listOfGames = in.createTypedArrayList(Game.CREATOR);
        }

        public static final Creator<ParentalControlMember> CREATOR = new Creator<ParentalControlMember>() {
            @Override
            public ParentalControlMember createFromParcel(Parcel source) {
                return new ParentalControlMember(source);
            }

            @Override
            public ParentalControlMember[] newArray(int size) {
                return new ParentalControlMember[size];
            }
        };

    }

    /**
     * Adds no fields of its own. The annotation supplies the name AdvancedTypeAdapterFactory uses
     * to wrap this message.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlListMembersReq")
    public static class Req extends DefaultParameters implements Message {

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("ParentalControlListMembersResp")
    public static class Resp implements Message {
        /**
         * Required, so the response must contain a members array. Each element is deserialized as
         * a ParentalControlMember.
         */
        @SerializedName("members") @Required
        public List<ParentalControlListMembersResource.ParentalControlMember> members;
    }


}
