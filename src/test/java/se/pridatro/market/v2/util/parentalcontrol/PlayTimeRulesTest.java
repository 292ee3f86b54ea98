/*
 * Checks ParentalControlDayManager's weekend and weekday lists under two default locales, and
 * ParentalControlTimeConverter's seekbar-step seconds and the text it produces.
 */
package se.pridatro.market.v2.util.parentalcontrol;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import se.pridatro.market.v2.gui.components.parentcontrol.RulesComponent.TimeInterval;

/** The rules behind the kids' rules screen: which days are the weekend, and what a total-time step means. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeRulesTest {

    @Test
    public void theWeekendIsTheLocalesWeekend() {
        Object[][] cases = {{Locale.US, "[SATURDAY, SUNDAY]", "[MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY]"},
                {new Locale("he", "IL"), "[FRIDAY, SATURDAY]", "[MONDAY, TUESDAY, WEDNESDAY, THURSDAY, SUNDAY]"}};
        // The default locale is global to the JVM, so it is restored in finally, where later tests
        // still get it back even if an assertion fails.
        Locale before = Locale.getDefault();
        try {
            for (Object[] c : cases) {
                Locale.setDefault((Locale) c[0]);
                // A new manager is built after each locale change so it sees that locale.
                ParentalControlDayManager days = new ParentalControlDayManager();
                assertEquals(c[1], days.getListOfWeekends().toString());
                assertEquals(c[2], days.getListOfWeekdays().toString());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void totalTimeStepsOfFifteenMinutesUpToHalfADayWhichMeansNoRestriction() {
        Context context = RuntimeEnvironment.getApplication();
        ParentalControlTimeConverter converter = new ParentalControlTimeConverter();
        // Each step is 15 min, or 900 s: step 1 gives 900, step 6 gives 6 × 900 = 5400, and step
        // 47 gives 42300. Step 48, which would be 43200, instead maps to a full day of 86400 s,
        // shown as No restriction.
        Object[][] cases = {{1, 900, "15 min"}, {6, 5400, "1 h 30 min"}, {47, 42300, "11 h 45 min"}, {48, 86400, "No restriction"}};
        for (Object[] c : cases) {
            assertEquals(c[1], converter.getTimeAllowedInSecondsBasedOnSeekbarValue((Integer) c[0], TimeInterval.FIFTEEN));
            assertEquals(c[2], converter.getLimitedTimeAllowedAsString((Integer) c[0], TimeInterval.FIFTEEN, context));
        }
        assertEquals("0 min", converter.getUsageDataAsString(-60, context)); // more played than allowed
        // 3590 s is 59 min 50 s, which rounds to 60 min and is shown as 1 h.
        assertEquals("1 h", converter.getUsageDataAsString(3590, context)); // minutes that round up to the whole hour
    }
}
