/*
 * Robolectric tests of the days counter. Each picks two 2020 dates through its date dialogs,
 * presses calculate and reads every text field. The default time zone is set to UTC around each
 * test and restored afterwards, because the counted days and milliseconds depend on the zone.
 */
package com.velradex.all.smart.tools.dayscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.velradex.all.smart.tools.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DayCalTest {

    private TimeZone zone;

    @Before
    public void utc() {
        // TimeZone.setDefault changes the whole JVM, so the old zone is saved to be put back after
        // each test.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private void pick(Day_Cal activity, int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in Calendar, so 2 is March.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Day_Cal activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Opens the days counter, picks both dates (months zero-based) and counts.
    private Day_Cal count(int month1, int day1, int month2, int day2) {
        Day_Cal activity = Robolectric.buildActivity(Day_Cal.class).setup().get();
        pick(activity, R.id.date1, 2020, month1, day1);
        pick(activity, R.id.date2, 2020, month2, day2);
        activity.findViewById(R.id.calculate).performClick();
        return activity;
    }

    @Test
    public void countsTheDaysBetweenTwoPickedDates() {
        // The picks span 31 + 29 + 31 - 1 = 90 days, since 2020 is a leap year. That gives 90 / 7
        // = 12 weeks, 90 × 24 = 2160 hours, 129600 minutes and 7776000 seconds.
        Day_Cal activity = count(0, 1, 2, 31);

        // Dates show as day:month:year, with the month one-based and no zero padding.
        assertEquals("1:1:2020", text(activity, R.id.datet1));
        assertEquals("31:3:2020", text(activity, R.id.datet2));
        assertEquals("Days     -> 90", text(activity, R.id.days));
        assertEquals("Weeks   -> 12", text(activity, R.id.weeks));
        assertEquals("Months  -> 3", text(activity, R.id.months));
        assertEquals("Years   -> 0", text(activity, R.id.years));
        assertEquals("Hours    -> 2160", text(activity, R.id.hours));
        assertEquals("Minuts   -> 129600", text(activity, R.id.minuts));
        assertEquals("Seconds  -> 7776000", text(activity, R.id.seconds));
        // Both calendars keep the time of day they were created at, a few milliseconds apart.
        long difference = activity.calendar2.getTimeInMillis() - activity.calendar1.getTimeInMillis();
        assertTrue(difference - 7776000000L < 1000);
        assertEquals("Milliseconds -> " + difference, text(activity, R.id.milliseconds));

        // The action bar's home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDaylightSavingChangeTakesNoDayOff() {
        // New York starts daylight saving time inside this span, so it holds one hour less than 30
        // whole days. The counter must still show 30 days and 720 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Day_Cal activity = count(2, 1, 2, 31);
        assertEquals("Days     -> 30", text(activity, R.id.days));
        assertEquals("Hours    -> 720", text(activity, R.id.hours));
    }
}
