/*
 * Splits the seven days into a weekend list and a working-day list once, in the constructor.
 * Callers then read the lists or ask whether a day is a weekend day. On API level 24 and up the
 * split comes from the default locale's ICU week data. Below that it falls back to Monday through
 * Friday as working days and Saturday and Sunday as the weekend. The getters return the live
 * fields, so a caller that changes a list also changes what isDayWeekend answers.
 */
package se.pridatro.market.v2.util.parentalcontrol;

import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Build;

import java.util.ArrayList;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;

public class ParentalControlDayManager {
  private static final String TAG = "ParentalControlDayManager";

  private ArrayList<ParentalControlUpdateMemberResource.Weekday> listOfWeekdays = new ArrayList<>();
  private ArrayList<ParentalControlUpdateMemberResource.Weekday> listOfWeekends = new ArrayList<>();

  public ParentalControlDayManager() {
    determineWeekendsAndWeekdays();
  }

  public ArrayList<ParentalControlUpdateMemberResource.Weekday> getListOfWeekdays() {
    return listOfWeekdays;
  }

  public ArrayList<ParentalControlUpdateMemberResource.Weekday> getListOfWeekends() {
    return listOfWeekends;
  }
  /**
   * Returns true only when the day is in the weekend list; a null or unlisted day gives false.
   */
  public boolean isDayWeekend(ParentalControlUpdateMemberResource.Weekday day) {
    for (ParentalControlUpdateMemberResource.Weekday weekend : listOfWeekends) {

      if (weekend == day) {
        return true;
      }
    }
    return false;
  }
  private void determineWeekendsAndWeekdays() {
    // The android.icu Calendar and its week data are available only from API level 24, which is
    // Build.VERSION_CODES.N.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Using N+ features to determine weekends and weekdays
      Calendar calendar = Calendar.getInstance(ULocale.getDefault());
      // The array holds the first and last weekend day as ICU Calendar day constants.
      // setWeekendValuesForLocale matches these against Calendar.MONDAY through Calendar.SUNDAY.
      int[] weekend = {calendar.getWeekData().weekendOnset, calendar.getWeekData().weekendCease};
      // weekendOnset = First weekend day
      // weekendCease = Last day of weekend
      setWeekendValuesForLocale(weekend);
    } else {
      // When N- this method won't work. Set default values.
      setDefaultWeekendAndWeekdayValues();
      Logger.local().ERROR.log(TAG,"@determineWeekendsAndWeekdays(): API not 24. Setting default weekends");
    }
  }

  private void setDefaultWeekendAndWeekdayValues() {
    listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.MONDAY);
    listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.TUESDAY);
    listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.WEDNESDAY);
    listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.THURSDAY);
    listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.FRIDAY);
    listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.SATURDAY);
    listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.SUNDAY);
  }

  /**
   * Makes one pass per entry in the array. The matching day goes to the weekend list, and each
   * other day not yet in either list goes to the working-day list. Example with Saturday and
   * Sunday: the first pass adds Saturday to weekends and Monday through Friday plus Sunday to
   * weekdays. The second pass adds Sunday to weekends and nothing else, because every other day is
   * already listed.
   */
  private void setWeekendValuesForLocale(int[] weekend) {

    for (int i = 0; i < weekend.length; i++) {
      int currentWeekend = weekend[i];
      if (currentWeekend == Calendar.MONDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.MONDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.MONDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.MONDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.MONDAY);
      }
      if (currentWeekend == Calendar.TUESDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.TUESDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.TUESDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.TUESDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.TUESDAY);
      }
      if (currentWeekend == Calendar.WEDNESDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.WEDNESDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.WEDNESDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.WEDNESDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.WEDNESDAY);
      }
      if (currentWeekend == Calendar.THURSDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.THURSDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.THURSDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.THURSDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.THURSDAY);
      }
      if (currentWeekend == Calendar.FRIDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.FRIDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.FRIDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.FRIDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.FRIDAY);
      }
      if (currentWeekend == Calendar.SATURDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.SATURDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.SATURDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.SATURDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.SATURDAY);
      }
      if (currentWeekend == Calendar.SUNDAY) {
        listOfWeekends.add(ParentalControlUpdateMemberResource.Weekday.SUNDAY);
      }
      else if (!listOfWeekdays.contains(ParentalControlUpdateMemberResource.Weekday.SUNDAY) && !listOfWeekends
        .contains(ParentalControlUpdateMemberResource.Weekday.SUNDAY)) {
        listOfWeekdays.add(ParentalControlUpdateMemberResource.Weekday.SUNDAY);
      }
    }
    // A day put in the weekday list on an earlier pass and matched as a weekend day on a later one
    // sits in both lists, as Sunday does in the example. This removes it from the weekdays.
    listOfWeekdays.removeAll(listOfWeekends);
  }
}
