/*
 * Subscription state for clubs as served by the backend. SubscriptionClubList wraps the clubs and
 * answers questions such as which club is subscribed and whether cached data may still be reused.
 * Cache reuse is tracked per club: decrementCacheUses returns a decremented copy, while
 * hasCacheUsesLeft checks status, remaining uses and expiry against the device clock.
 */
package se.pridatro.market.v2.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.gson.GsonJson;
import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;

public class SubscriptionClubListData {

    /**
     * The JSON values are the strings "0", "1" and "2"; SUBSCRIPTION_ENDED stays so that "2" still
     * deserializes.
     */
    @TypedClassAdapterFactory.SerializedClassName("SubscriptionClubStatus")
    public enum SubscriptionClubStatus {
        @SerializedName("0")
        NOT_YET_SUBSCRIBED,

        @SerializedName("1")
        SUBSCRIBED,

        /**
         * Deprecated status, still accepted when deserializing.
         */
        @SerializedName("2")
        @Deprecated
        SUBSCRIPTION_ENDED
    }

    public SubscriptionClubListData() {
    }

    @TypedClassAdapterFactory.SerializedClassName("SubscriptionClubList")
    public static class SubscriptionClubList extends AbstractModel implements ResponseData {
        @SerializedName("clubs")
        public List<SubscriptionClubData> clubs;

        @SerializedName("isOld")
        public boolean isOld;

        /**
         * Starts with an empty list, so hasClubs can be called safely on a default instance and
         * returns false.
         */
        public SubscriptionClubList() {
            this.clubs = new ArrayList<>();
            this.isOld = false;
        }

        public SubscriptionClubList(List<SubscriptionClubData> clubs) {
            this.clubs = clubs;
            this.isOld = false;
        }

        public SubscriptionClubList(List<SubscriptionClubData> clubs, boolean isOld) {
            this.clubs = clubs;
            this.isOld = isOld;
        }

        /**
         * Requires clubs to be non-null; unlike getFirstSubscribedClub there is no null check
         * here.
         */
        public boolean hasClubs() {
            return !clubs.isEmpty();
        }

        /**
         * Scans in list order and returns the first club whose status is SUBSCRIBED; returns null
         * when clubs is null or none match.
         */
        public SubscriptionClubData getFirstSubscribedClub() {
            if (clubs != null) {
                for (SubscriptionClubData clubData : clubs) {
                    if (clubData.status == SubscriptionClubStatus.SUBSCRIBED) {
                        return clubData;
                    }
                }
            }

            return null;
        }

        public boolean isSubscribedToAnyClub() {
            return getFirstSubscribedClub() != null;
        }

        /**
         * Falls back to the first club when none is subscribed, so clubs must be non-empty in that
         * case. For example, statuses [NOT_YET_SUBSCRIBED, SUBSCRIBED] return the second club,
         * [NOT_YET_SUBSCRIBED] returns the first, and [] throws IndexOutOfBoundsException.
         */
        public SubscriptionClubData getSubscribedClubOrFirst() {
            SubscriptionClubData subscribedClub = getFirstSubscribedClub();
            if (subscribedClub != null) {
                return subscribedClub;
            } else {
                return clubs.get(0);
            }
        }

        /**
         * Makes a deep copy by serializing to JSON and parsing it back with tolerantGson, so this
         * list and its clubs are left unchanged. Every club in the copy loses one use, whatever
         * its status, and the count can go below zero, e.g. 1 becomes 0 and then -1.
         */
        public SubscriptionClubList decrementCacheUses() {
            SubscriptionClubList copy = GsonJson.tolerantGson.fromJson(GsonJson.tolerantGson.toJson(this), SubscriptionClubList.class);
            for (SubscriptionClubData club : copy.clubs) {
                club.cacheUsesLeft -= 1;
            }
            return copy;
        }

        /**
         * True if at least one club is SUBSCRIBED, has cacheUsesLeft above zero and has a timeout
         * later than the current device time in whole seconds. Example: a timeout of 1000 with the
         * clock at 999500 ms gives 999 < 1000, which counts as valid. Uses |= so every club is
         * visited, and an empty list yields false.
         */
        public boolean hasCacheUsesLeft() {
            boolean usesLeft = false;
            for (SubscriptionClubData club : clubs) {
                usesLeft |= club.status == SubscriptionClubStatus.SUBSCRIBED
                        && club.cacheUsesLeft > 0
                        && club.cacheTimeoutTimeSeconds > System.currentTimeMillis() / 1000L;
            }
            return usesLeft;
        }

        @Override
        public String toString() {
            return "SubscriptionClubList{" +
                    "clubs=" + clubs +
                    ", isOld=" + isOld +
                    '}';
        }
    }

    @TypedClassAdapterFactory.SerializedClassName("SubscriptionClubData")
    public static class SubscriptionClubData extends AbstractModel implements ResponseData {

        @SerializedName("club")
        public String club;

        @SerializedName("statusDisplayString")
        public String statusDisplayString;

        /**
         * Absolute expiry in epoch seconds, compared with the device clock in hasCacheUsesLeft;
         * serverTimeSeconds is not part of that comparison.
         */
        @SerializedName("cacheTimeoutTimeSeconds")
        public long cacheTimeoutTimeSeconds;

        @SerializedName("serverTimeSeconds")
        public long serverTimeSeconds;

        @SerializedName("creditsRemaining")
        public int creditsRemaining;

        @SerializedName("cacheUses")
        public int cacheUses;

        @SerializedName("cacheUsesLeft")
        public int cacheUsesLeft;

        @SerializedName("creditsInfinite")
        public boolean creditsInfinite;

        @SerializedName("status")
        public SubscriptionClubStatus status;

        /**
         * Boxed, so an absent value stays null, which is distinct from false.
         */
        @SerializedName("subscriptionCancelled")
        public Boolean subscriptionCancelled;

        @SerializedName("numberOfProfiles")
        public int numberOfProfiles;

        public SubscriptionClubData() {
        }

        public SubscriptionClubData(String club, String statusDisplayString,
                                    long cacheTimeoutTimeSeconds, long serverTimeSeconds,
                                    int creditsRemaining, int cacheUses, int cacheUsesLeft,
                                    boolean creditsInfinite, SubscriptionClubStatus status,
                                    Boolean subscriptionCancelled, int numberOfProfiles) {
            this.club = club;
            this.statusDisplayString = statusDisplayString;
            this.cacheTimeoutTimeSeconds = cacheTimeoutTimeSeconds;
            this.serverTimeSeconds = serverTimeSeconds;
            this.creditsRemaining = creditsRemaining;
            this.cacheUses = cacheUses;
            this.cacheUsesLeft = cacheUsesLeft;
            this.creditsInfinite = creditsInfinite;
            this.status = status;
            this.subscriptionCancelled = subscriptionCancelled;
            this.numberOfProfiles = numberOfProfiles;
        }

        @Override
        public String toString() {
            return "SubscriptionClubData{" +
                    "club='" + club + '\'' +
                    ", statusDisplayString='" + statusDisplayString + '\'' +
                    ", cacheTimeoutTimeSeconds=" + cacheTimeoutTimeSeconds +
                    ", serverTimeSeconds=" + serverTimeSeconds +
                    ", creditsRemaining=" + creditsRemaining +
                    ", cacheUses=" + cacheUses +
                    ", cacheUsesLeft=" + cacheUsesLeft +
                    ", creditsInfinite=" + creditsInfinite +
                    ", status=" + status +
                    ", subscriptionCancelled=" + subscriptionCancelled +
                    ", numberOfProfiles=" + numberOfProfiles +
                    '}';
        }

        public enum Eligibility {
            MEMBER,
            NOT_A_MEMBER,
            CANCELLED_AND_STILL_ELIGIBLE
        }
    }
}
