package se.pridatro.market.v2.services.parentalcontrol;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlBlockedActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.odm.handlers.ParentalControl;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlMemberManager;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;

/**
 * Enforces a kid's time limits while a game runs. When a kid may play a game, an alarm is set for
 * the moment the kid's time runs out (the end of today's time slot or of today's play time,
 * whichever comes first). When it goes off, the current player is checked again, and a player
 * who may no longer play gets the blocked screen over the game.
 */
public class ParentalControlAlarmBroadcastReceiver extends BaseBroadcastReceiver {

    static final String EXTRA_PACKAGE_NAME = "packageName";

    /**
     * Sets (or moves) the alarm for the game to when the kid's time runs out.
     */
    public static void scheduleTimeUp(Context context, String packageName,
                                      ParentalControlListMembersResource.ParentalControlMember kid, ParentalControl parentalControl) {
        ParentalControlMemberManager memberManager = new ParentalControlMemberManager();
        ParentalControlTimeConverter timeConverter = new ParentalControlTimeConverter();
        ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay todaysRule = memberManager.getTodaysTimeLimitRule(kid.getTimeLimitsPerDay());
        if (todaysRule == null || todaysRule.getTimeSlots() == null || todaysRule.getTimeSlots().isEmpty()) {
            return;
        }

        int secondsLeft = todaysRule.getTimeSlots().get(0).getTo() - timeConverter.getCurrentTimeInSeconds();
        if (todaysRule.getTotalPlayTimePerDay() < ParentalControlTimeConverter.Time.SECONDS_IN_FULL_DAY.getValue()) {
            ArrayList<ParentalControlListMembersResource.ParentalControlUsagePerDay> usage = kid.getUsage() != null ? kid.getUsage() : new ArrayList<>();
            int playedToday = memberManager.getTodaysUsage(usage).getDuration()
                    + memberManager.calculatedTodaysUnreportedUsage(parentalControl, kid.getMemberId());
            secondsLeft = Math.min(secondsLeft, todaysRule.getTotalPlayTimePerDay() - playedToday);
        }

        // Both limits are inclusive, so the check runs one second past the last allowed one.
        long triggerAt = System.currentTimeMillis() + (Math.max(secondsLeft, 0) + 1) * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, getPendingIntent(context, packageName));
    }

    private static PendingIntent getPendingIntent(Context context, String packageName) {
        Intent intent = new Intent(context, ParentalControlAlarmBroadcastReceiver.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        if (packageName == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        PendingResult pendingResult = goAsync();
        // The check reads the family from the server, so it runs off the main thread.
        Observable.fromCallable(() -> ParentalControlPickPlayerActivityManager.getVerdict(appContext,
                        ParentalControlListMembersSource.getCurrentUserId(appContext), packageName))
                .subscribeOn(Schedulers.io())
                .doFinally(pendingResult::finish)
                .subscribe(verdict -> {
                    if (verdict != ParentalControlPickPlayerActivityManager.Verdict.ALLOWED) {
                        ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager.IntentWrapper wrapper =
                                new ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager.IntentWrapper();
                        wrapper.callingPackage.set(packageName);
                        wrapper.verdict.set(verdict.ordinal());
                        wrapper.startActivity(appContext, true);
                    }
                }, error -> Logger.local().ERROR.log("Could not check the player's time", error));
    }
}
