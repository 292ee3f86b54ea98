/*
 * Works on parental control member data from the backend: it reduces per-day time limits to one
 * weekday and one weekend rule, copies usage and app policies, decides whether an app is allowed,
 * and decides whether a child may play now. The play decision combines today's time-limit rule,
 * the server's last usage entry and the member's not-yet-synced usage events from ParentalControl,
 * so local play time counts before it reaches the server. Unsynced events can also be grouped per
 * package into Game items and summed. No state is kept between calls; methods build helpers such
 * as the day manager and time converter when they need them.
 */
package se.pridatro.market.v2.util.parentalcontrol;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.model.parentalcontrol.Game;
import se.pridatro.market.v2.services.odm.handlers.AppUsageEventTracker;
import se.pridatro.market.v2.services.odm.handlers.ParentalControl;

/**
 * A utility-class for the Parental Control feature.<br>
 * <p>
 * It does common tasks on parental control members, their time limits, usage and app policies.
 */
public class ParentalControlMemberManager {
    private static final String TAG = "ParentalControlMemberManager";

    /**
     * Reasons paired with the boolean from isUserPlayingInAllowedTimeSlotAndWithAllowedTime.
     * ALLOWED_TO_PLAY goes with true and the other three with false. ERROR is given only when an
     * exception reaches that method's own catch.
     */
    public enum PlayStatus {
        ALLOWED_TO_PLAY,
        OUT_OF_TIME_SLOT,
        OUT_OF_TIME_ALLOWED,
        ERROR
    }

    public ParentalControlMemberManager() {

    }


    /**
     * Builds fresh copies of the first weekday entry and the first weekend entry found, in input
     * order, each reduced to its first time slot and tagged with its day type. The result always
     * has two elements, weekday first, and either may be null when no entry of that kind exists,
     * so an empty list gives [null, null]. Unlike getFilteredListOfLimitsPerDay, the input objects
     * are not changed.
     */
    public ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getSingleWeekdayAndWeekendRule(ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> allTimeLimitRulesFilteredOnDayType) {
        ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> onlyOneTimeLimitPerDayType = new ArrayList<>();
        ParentalControlDayManager parentalControlDayManager = new ParentalControlDayManager();
        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay weekendTimeLimit = null;
        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay weekdayTimeLimit = null;

        for (int i = 0; i < allTimeLimitRulesFilteredOnDayType.size(); i++) {
            // The null checks make the first match win: once a weekday copy exists, later weekdays
            // fall through to the weekend branch, whose isDayWeekend test rejects them.
            if (weekdayTimeLimit == null && !parentalControlDayManager.isDayWeekend(allTimeLimitRulesFilteredOnDayType.get(i).getWeekday())) {
                weekdayTimeLimit = new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay();
                ArrayList<ParentalControlUpdateMemberResource.TimeSlot> timeSlots = new ArrayList<>();
                weekdayTimeLimit.setWeekday(allTimeLimitRulesFilteredOnDayType.get(i).getWeekday());
                weekdayTimeLimit.setTotalPlayTimePerDay(allTimeLimitRulesFilteredOnDayType.get(i).getTotalPlayTimePerDay());
                weekdayTimeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY);
                // Only slot 0 is copied, so extra slots are dropped; an entry with an empty slot
                // list throws IndexOutOfBoundsException here.
                timeSlots.add(new ParentalControlUpdateMemberResource.TimeSlot(allTimeLimitRulesFilteredOnDayType.get(i).getTimeSlots().get(0).getFrom(), allTimeLimitRulesFilteredOnDayType.get(i).getTimeSlots().get(0).getTo()));
                weekdayTimeLimit.setTimeSlots(timeSlots);

            } else if (weekendTimeLimit == null && parentalControlDayManager.isDayWeekend(allTimeLimitRulesFilteredOnDayType.get(i).getWeekday())) {
                weekendTimeLimit = new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay();
                ArrayList<ParentalControlUpdateMemberResource.TimeSlot> timeSlots = new ArrayList<>();

                weekendTimeLimit.setWeekday(allTimeLimitRulesFilteredOnDayType.get(i).getWeekday());
                weekendTimeLimit.setTotalPlayTimePerDay(allTimeLimitRulesFilteredOnDayType.get(i).getTotalPlayTimePerDay());
                weekendTimeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKEND);
                timeSlots.add(new ParentalControlUpdateMemberResource.TimeSlot(allTimeLimitRulesFilteredOnDayType.get(i).getTimeSlots().get(0).getFrom(), allTimeLimitRulesFilteredOnDayType.get(i).getTimeSlots().get(0).getTo()));
                weekendTimeLimit.setTimeSlots(timeSlots);
            }
        }
        // Positions are fixed: index 0 is the weekday rule and index 1 the weekend rule, so
        // callers read by index and must handle null at either position.
        onlyOneTimeLimitPerDayType.add(weekdayTimeLimit);
        onlyOneTimeLimitPerDayType.add(weekendTimeLimit);
        return onlyOneTimeLimitPerDayType;
    }

    /**
     * Takes the last element as today's usage, so the list order decides which day counts. An
     * empty list gives a new entry with today's date and a duration of 0, so callers can read
     * getDuration() without a size check. A null list throws NullPointerException, which
     * doesUserHaveAvailableTimeLeft catches and turns into false.
     */
    public ParentalControlListMembersResource.ParentalControlUsagePerDay getTodaysUsage(ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> usagePerDayArrayList) {
        if (usagePerDayArrayList.size() > 0) {
            return usagePerDayArrayList.get(usagePerDayArrayList.size() - 1);

        } else {
            ParentalControlTimeConverter parentalControlTimeConverter = new ParentalControlTimeConverter();
            return new ParentalControlListMembersResource.ParentalControlUsagePerDay(parentalControlTimeConverter.getTodaysDate(), 0);
        }

    }

    /**
     * Adds up the duration of every entry, whatever their number or dates; for entries of 3600 and
     * 1800 it returns 5400, and an empty list gives 0.
     */
    public int getUsageOfLastSevenDays(ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> usagePerDayArrayList) {
        int totalTimeInSeconds = 0;
        for (ParentalControlListMembersResource.ParentalControlUsagePerDay parentalControlUsagePerDay : usagePerDayArrayList) {
            totalTimeInSeconds = totalTimeInSeconds + parentalControlUsagePerDay.getDuration();
        }
        return totalTimeInSeconds;
    }

    /**
     * This method sends out the current time limit rule that matches the current day.
     */
    public ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay getTodaysTimeLimitRule(ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> filteredListOfAllTimeLimits) {
        // Matching the list against the current day is done entirely by
        // ParentalControlTimeConverter.getTodaysTimeLimit; this method only creates a new
        // converter per call.
        ParentalControlTimeConverter parentalControlTimeConverter = new ParentalControlTimeConverter();
        return parentalControlTimeConverter.getTodaysTimeLimit(filteredListOfAllTimeLimits);
    }

    /**
     * This method is used to check if the provided app is either "Rejected" or "Accepted" by the current active Parental Control Profile. <br>
     * The last policy found for the app decides the result. If the app is not found within the list, it is treated as active.
     *
     * @return boolean if an app is active or not.
     */
    public boolean isGameActive(int gameId, List<ParentalControlUpdateMemberResource.AppPolicyForApp> listOfDefaultPolicies) {
        // Starts as accepted so an app with no matching policy stays active.
        boolean isAccepted = true;
        if (listOfDefaultPolicies == null || listOfDefaultPolicies.size() == 0) {
            return isAccepted;
        }
        // The loop does not stop at a match, so the last policy for the app wins: for policies (7,
        // ACCEPT) then (7, REJECT), app 7 is inactive.
        for (ParentalControlUpdateMemberResource.AppPolicyForApp appPolicyForApp : listOfDefaultPolicies) {
            if (appPolicyForApp.getAppId() == gameId) {
                // Any policy value other than ACCEPT counts as a rejection.
                if (appPolicyForApp.getPolicy() == ParentalControlUpdateMemberResource.AppPolicy.ACCEPT) {
                    isAccepted = true;
                } else {
                    isAccepted = false;
                }
            }
        }

        return isAccepted;
    }

    /**
     * This method picks the first Weekday rule and the first Weekend rule out of the member's time limits per day.
     *
     * @return a list with the Weekday rule followed by the Weekend rule.
     */
    public ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getFilteredListOfLimitsPerDay(ParentalControlListMembersResource.ParentalControlMember parentalControlMember) {
        // Returns the member's own entries, not copies, and sets their day type in place, so this
        // call changes the member object. The result always has two elements, weekday then
        // weekend, either possibly null. All time slots of the chosen entries are kept.
        ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> filteredList = new ArrayList<>();
        ParentalControlDayManager parentalControlDayManager = new ParentalControlDayManager();
        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay weekendTimeLimit = null;
        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay weekdayTimeLimit = null;

        for (int i = 0; i < parentalControlMember.getTimeLimitsPerDay().size(); i++) {
            if (weekdayTimeLimit == null && !parentalControlDayManager.isDayWeekend(parentalControlMember.getTimeLimitsPerDay().get(i).getWeekday())) {
                weekdayTimeLimit = parentalControlMember.getTimeLimitsPerDay().get(i);
                weekdayTimeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY);
            } else if (weekendTimeLimit == null && parentalControlDayManager.isDayWeekend(parentalControlMember.getTimeLimitsPerDay().get(i).getWeekday())) {
                weekendTimeLimit = parentalControlMember.getTimeLimitsPerDay().get(i);
                weekendTimeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKEND);
            }
        }

        filteredList.add(weekdayTimeLimit);
        filteredList.add(weekendTimeLimit);

        return filteredList;
    }

    /**
     * This method copies all of the member's time limits per day and marks each one as Weekday or Weekend.
     */
    private ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> getAllLimitsPerDay(ParentalControlListMembersResource.ParentalControlMember parentalControlMember) {
        // Each entry becomes a new object holding weekday, total play time and only its first time
        // slot, so an entry with no slots throws here. The result has the same length and order as
        // the member's list.
        ArrayList<ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay> allLimitsPerDay = new ArrayList<>();
        ParentalControlDayManager parentalControlDayManager = new ParentalControlDayManager();

        for (int i = 0; i < parentalControlMember.getTimeLimitsPerDay().size(); i++) {
            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay timeLimit = new ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay();
            timeLimit.setWeekday(parentalControlMember.getTimeLimitsPerDay().get(i).getWeekday());
            timeLimit.setTotalPlayTimePerDay(parentalControlMember.getTimeLimitsPerDay().get(i).getTotalPlayTimePerDay());
            ArrayList<ParentalControlUpdateMemberResource.TimeSlot> timeSlots = new ArrayList<>();
            timeSlots.add(new ParentalControlUpdateMemberResource.TimeSlot(parentalControlMember.getTimeLimitsPerDay().get(i).getTimeSlots().get(0).getFrom(), parentalControlMember.getTimeLimitsPerDay().get(i).getTimeSlots().get(0).getTo()));
            timeLimit.setTimeSlots(timeSlots);

            // Every entry gets a day type here, unlike the two first-match methods, which tag only
            // the entries they pick.
            if (parentalControlDayManager.isDayWeekend(parentalControlMember.getTimeLimitsPerDay().get(i).getWeekday())) {
                timeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKEND);
            } else {
                timeLimit.setDayType(ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay.DayType.WEEKDAY);
            }

            allLimitsPerDay.add(timeLimit);
        }

        return allLimitsPerDay;
    }

    /**
     * This method copies the member's usage per day.
     */
    private ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> getListOfUsage(ParentalControlListMembersResource.ParentalControlMember parentalControlMember) {
        // Each entry is rebuilt from its date and duration, so the returned list and its entries
        // are separate objects from the member's.
        ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> listOfUsage = new ArrayList<>();

        // A null usage list is logged and turned into an empty list instead of failing.
        if (parentalControlMember.getUsage() == null) {
            Logger.local().ERROR.log(TAG, "@getListOfUsage(): Usage from backend is null");
            return listOfUsage;
        }

        for (ParentalControlListMembersResource.ParentalControlUsagePerDay parentalControlUsagePerDay : parentalControlMember.getUsage()) {
            listOfUsage.add(new ParentalControlListMembersResource.ParentalControlUsagePerDay(parentalControlUsagePerDay.getDate(), parentalControlUsagePerDay.getDuration()));
        }

        return listOfUsage;
    }

    /**
     * This method copies the member's app policies.
     */
    public ArrayList<ParentalControlUpdateMemberResource.AppPolicyForApp> getListOfAppPolicies(ParentalControlListMembersResource.ParentalControlMember parentalControlMember) {
        // Each policy is rebuilt from its app id and policy value, so the returned objects are
        // separate from the member's. A null policy list is logged and gives an empty list, which
        // isGameActive treats as every app active.
        ArrayList<ParentalControlUpdateMemberResource.AppPolicyForApp> listOfAppPolicies = new ArrayList<>();

        if (parentalControlMember.getPolicies() == null) {
            Logger.local().ERROR.log(TAG, "@getListOfAppPolicies(): App policies from backend are null");
            return listOfAppPolicies;
        }

        for (ParentalControlUpdateMemberResource.AppPolicyForApp appPolicyForApp : parentalControlMember.getPolicies()) {
            listOfAppPolicies.add(new ParentalControlUpdateMemberResource.AppPolicyForApp(appPolicyForApp.getAppId(), appPolicyForApp.getPolicy()));
        }

        return listOfAppPolicies;
    }

    /**
     * This method verifies users available playtime and timeslots
     *
     * @return if user is allowed to play or not, together with the reason.
     */
    public Pair<Boolean, PlayStatus> isUserPlayingInAllowedTimeSlotAndWithAllowedTime(ParentalControlListMembersResource.ParentalControlMember activeUser, ParentalControl parentalControl) {
        // We don't need to validate time slots and max play-time if the active parental control profile is not a child profile.
        if (activeUser.getRole() != ParentalControlUpdateMemberResource.ParentalControlRole.CHILD) {
            // Any role other than CHILD returns allowed before time limits, usage or events are
            // read, so nothing else on the member is used for such roles.
            return new Pair<>(true, PlayStatus.ALLOWED_TO_PLAY);

        } else {
            try {
                // Both checks run before either result is tested, so the time-left check, with its
                // walk over unsynced events, runs even when the slot check has already failed.
                boolean userIsPlayingInAcceptableTimeSlot = isUserPlayingWithinAcceptableTimeSlot(activeUser);
                boolean userHasAvailablePlayTimeLeft = doesUserHaveAvailableTimeLeft(activeUser, parentalControl);

                // The slot reason takes precedence: a child outside the slot who also has no time
                // left gets OUT_OF_TIME_SLOT. Both helpers catch their own exceptions and return
                // false, so a failure inside them is reported here as one of these two reasons
                // rather than ERROR.
                if (!userIsPlayingInAcceptableTimeSlot) {
                    return new Pair<>(false, PlayStatus.OUT_OF_TIME_SLOT);

                } else if (!userHasAvailablePlayTimeLeft) {
                    return new Pair<>(false, PlayStatus.OUT_OF_TIME_ALLOWED);

                } else {
                    return new Pair<>(true, PlayStatus.ALLOWED_TO_PLAY);
                }

            } catch (Exception e) {
                return new Pair<>(false, PlayStatus.ERROR);
            }
        }
    }

    /**
     * This method compares the current time against todays time-limit timeslots.
     */
    public boolean isUserPlayingWithinAcceptableTimeSlot(ParentalControlListMembersResource.ParentalControlMember activeUser) {
        try {
            boolean isAcceptable = false;
            ParentalControlTimeConverter parentalControlTimeConverter = new ParentalControlTimeConverter();
            // Passes the member's full, unfiltered time-limit list to the converter that picks
            // today's rule. A null rule or a missing slot throws and ends in the catch below,
            // giving false.
            ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay todaysTimeLimitRule = getTodaysTimeLimitRule(activeUser.getTimeLimitsPerDay());
            // Only the first time slot of today's rule is checked.
            int todaysAllowedTimeSlotReleasedContent = todaysTimeLimitRule.getTimeSlots().get(0).getFrom();
            int todaysAllowedTimeSlotRevokedContent = todaysTimeLimitRule.getTimeSlots().get(0).getTo();
            int currentTimeInSeconds = parentalControlTimeConverter.getCurrentTimeInSeconds();


            // Both ends are inclusive: with from 100 and to 200, a current time of 100 or 200 is
            // accepted and 201 is not. A slot with from greater than to matches no time at all,
            // since no value can be both at least from and at most to.
            if (currentTimeInSeconds >= todaysAllowedTimeSlotReleasedContent && currentTimeInSeconds <= todaysAllowedTimeSlotRevokedContent) {
                isAcceptable = true;

            } else {
                isAcceptable = false;
            }

            return isAcceptable;

        } catch (Exception e) {
            Logger.local().ERROR.log(TAG, "@isUserPlayingWithinAcceptableTimeSlot(): Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * This method compares todays max playtime limit against todays current playtime
     */
    private boolean doesUserHaveAvailableTimeLeft(ParentalControlListMembersResource.ParentalControlMember activeUser, ParentalControl parentalControl) {
        try {
            boolean hasTimeLeft = false;
            int todaysMaxPlayTime = getTodaysTimeLimitRule(activeUser.getTimeLimitsPerDay()).getTotalPlayTimePerDay();
            // Today's play time is the unsynced local time for this member plus the last server
            // usage entry. The two are added directly, so the server duration must use the same
            // unit as the locally derived value.
            int calculatedPlayTimeSeconds = calculatedTodaysUnreportedUsage(parentalControl, activeUser.getMemberId());
            int playTimeFromServer = getTodaysUsage(activeUser.getUsage()).getDuration();

            // Reaching the limit exactly still counts as time left: with a maximum of 3600, 3000
            // from the server and 600 local, 3600 <= 3600 gives true, while 601 local gives false.
            if ((calculatedPlayTimeSeconds + playTimeFromServer) <= todaysMaxPlayTime) {
                hasTimeLeft = true;
            }

            return hasTimeLeft;

        } catch (Exception e) {
            Logger.local().ERROR.log(TAG, "@doesUserHaveAvailableTimeLeft(): Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * This method groups equal games, sums up their time played and sorts the result.
     *
     * @param unreportedDataFromSession
     */
    public ArrayList<Game> aggregateUsageData(List<Game> unreportedDataFromSession) {
        // Merges items that Game.equals treats as the same, summing their time played, then sorts
        // them by Game's natural ordering. For input [A:10, B:5, A:20], the merged list before
        // sorting is [A:30, B:5]. A null input gives an empty list.
        ArrayList<Game> listOfUnreportedDataFromSession = new ArrayList<>();

        if (unreportedDataFromSession == null) {
            return listOfUnreportedDataFromSession;
        }

        for (int i = 0; i < unreportedDataFromSession.size(); i++) {
            Game unreportedPackageItem = unreportedDataFromSession.get(i);
            int unreportedPackageItemIndex = listOfUnreportedDataFromSession.indexOf(unreportedPackageItem);

            if (unreportedPackageItemIndex == -1) {
                // The input item itself is stored, so later setTimePlayed calls change the
                // caller's first Game of each group, while later duplicates are left as they were.
                listOfUnreportedDataFromSession.add(unreportedPackageItem);

            } else {
                int timeUsageOfApp = listOfUnreportedDataFromSession.get(unreportedPackageItemIndex).getTimePlayed() + unreportedPackageItem.getTimePlayed();
                listOfUnreportedDataFromSession.get(unreportedPackageItemIndex).setTimePlayed(timeUsageOfApp);
            }
        }

        try {
            // A failure while sorting is only logged, and the list is returned in whatever order
            // it then has.
            Collections.sort(listOfUnreportedDataFromSession);

        } catch (Exception e) {
            Logger.local().ERROR.log(TAG, "@aggregateUsageData(): Unable to sort items. Error = " + e.getMessage());
        }

        return listOfUnreportedDataFromSession;
    }

    /**
     * This method retrieves all events not yet synced for the given member and sums up the time played per package.
     *
     * @param memberId
     * @param parentalControl
     */
    public ArrayList<Game> gatherUnreportedData(String memberId, ParentalControl parentalControl) {
        ArrayList<Game> listOfUnreportedDataFromSession = new ArrayList<>();

        if (memberId == null) {
            return listOfUnreportedDataFromSession;
        }

        // Only events not yet synced are read. They are not filtered by date, unlike in
        // calculatedTodaysUnreportedUsage, so older unsynced events are included too.
        List<AppUsageEventTracker.AppUsageEvent> listOfEvents = parentalControl.getEventsNotYetSynced();

        for (AppUsageEventTracker.AppUsageEvent appUsageEvent : listOfEvents) {
            if (appUsageEvent == null) {
                continue;
            }

            if (memberId.equals(appUsageEvent.getMemberId())) {
                // Each event's duration is divided by 1000 and cast to int, which drops the
                // remainder per event: two events of 1500 each add up to 2, not 3.
                Game unreportedPackageItem = new Game.Builder()
                        .setTimePlayed((int) (appUsageEvent.getDuration() / 1000))
                        .setPackagename(appUsageEvent.getPkg())
                        .build();
                // Events are merged only when Game.equals treats the new item as equal to a stored
                // one; the new item carries just the time played and the package name.
                int unreportedPackageItemIndex = listOfUnreportedDataFromSession.indexOf(unreportedPackageItem);

                // If the app could not be found within the list of unreported dataEvents, add it to the list.
                if (unreportedPackageItemIndex == -1) {
                    listOfUnreportedDataFromSession.add(unreportedPackageItem);

                } else {
                    int timeUsageOfApp = listOfUnreportedDataFromSession.get(unreportedPackageItemIndex).getTimePlayed() + unreportedPackageItem.getTimePlayed();
                    listOfUnreportedDataFromSession.get(unreportedPackageItemIndex).setTimePlayed(timeUsageOfApp);
                }
            }
        }

        return listOfUnreportedDataFromSession;
    }

    /**
     * This method calculates the total time played from a given list.
     *
     * @param listOfUnreportedDataFromSession
     */
    public int calculateTotalTimePlayed(ArrayList<Game> listOfUnreportedDataFromSession) {
        // Sums time played over the list, and a null or empty list gives 0. Combined with
        // gatherUnreportedData, it gives a member's total unsynced time across all dates.
        int totalTimePlayed = 0;

        if (listOfUnreportedDataFromSession == null) {
            return totalTimePlayed;
        }

        for (Game unreportedPackage : listOfUnreportedDataFromSession) {
            totalTimePlayed = totalTimePlayed + unreportedPackage.getTimePlayed();
        }

        return totalTimePlayed;
    }

    /**
     * This method is used to calculate todays usage from all current registered unsynced events.
     *
     * @param parentalControl
     * @param memberId
     */
    public int calculatedTodaysUnreportedUsage(ParentalControl parentalControl, String memberId) {
        // A null member id gives 0, which doesUserHaveAvailableTimeLeft then treats as no local
        // usage.
        if (memberId == null) {
            return 0;
        }

        int totalTimePlayed = 0;
        ParentalControlTimeConverter parentalControlTimeConverter = new ParentalControlTimeConverter();
        List<AppUsageEventTracker.AppUsageEvent> listOfEvents = parentalControl.getEventsNotYetSynced();

        for (AppUsageEventTracker.AppUsageEvent event : listOfEvents) {
            if (event != null) {
                if (memberId.equals(event.getMemberId())) {
                    // Selection uses only the event's start time, so each event is counted whole
                    // or skipped whole, whatever its length.
                    if (parentalControlTimeConverter.isThisTodaysDate(event.getStartTime())) {
                        // Each duration is divided by 1000 and truncated to int before summing, as
                        // in gatherUnreportedData.
                        totalTimePlayed = totalTimePlayed + (int) (event.getDuration() / 1000);
                    }
                }
            }
        }
        return totalTimePlayed;
    }
}
