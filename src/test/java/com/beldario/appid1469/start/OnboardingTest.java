/*
 * Covers the first-run questions. TouristOrResidentActivity stores the user status and the
 * invitation categories, turns invitations on and schedules their alarm. It sends a tourist with
 * no stored start date on to TouristWithDateActivity. That screen picks dates through dialogs,
 * rejects a missing or reversed range with an alert, and stores status 4 only for a valid range.
 */
package com.beldario.appid1469.start;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private MyPreferencesManager preferences;

    @Before
    public void setUp() {
        preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void touristChoiceWritesFlagsSchedulesAlarmAndOpensDates() {
        // The tourist button stores status 1, turns on tourism invitations but not car ones, and
        // finishes the screen.
        TouristOrResidentActivity activity = Robolectric.setupActivity(TouristOrResidentActivity.class);
        activity.findViewById(R.id.tourist_or_not_tourist_button).performClick();

        assertEquals(1, preferences.loadIntPreferences("user_status_tourist_or_not"));
        assertTrue(preferences.loadBooleanPreferences("is_invitation_set"));
        assertTrue(preferences.loadBooleanPreferences("invitation_switch"));
        assertTrue(preferences.loadBooleanPreferences("invitation_tourism"));
        assertFalse(preferences.loadBooleanPreferences("invitation_cars"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouristWithDateActivity.class.getName(), next.getComponent().getClassName());
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm manager's shadow records the alarm the choice scheduled.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void residentAndTouristWithDatesAreNotSentToTheDateScreen() {
        // The resident button stores status 2 and the opposite category pair. It starts no screen,
        // because a resident is not asked for dates.
        TouristOrResidentActivity resident = Robolectric.setupActivity(TouristOrResidentActivity.class);
        resident.findViewById(R.id.tourist_or_not_tourist_resident_button).performClick();
        assertEquals(2, preferences.loadIntPreferences("user_status_tourist_or_not"));
        assertFalse(preferences.loadBooleanPreferences("invitation_tourism"));
        assertTrue(preferences.loadBooleanPreferences("invitation_cars"));
        assertNull(shadowOf(resident).getNextStartedActivity());

        // With a start date already stored, a tourist gets status 1 but is not sent to the date
        // screen again.
        preferences.saveStringPreferences("tourist_with_date_start_date", "2027-01-10");
        TouristOrResidentActivity tourist = Robolectric.setupActivity(TouristOrResidentActivity.class);
        tourist.findViewById(R.id.tourist_or_not_tourist_button).performClick();
        assertEquals(1, preferences.loadIntPreferences("user_status_tourist_or_not"));
        assertNull(shadowOf(tourist).getNextStartedActivity());
    }

    /**
     * Tapping a date field opens a dialog, and confirming it with the positive button keeps the
     * date it offers. The looper is then idled so the pick is stored before the caller reads
     * preferences.
     */
    private void pickDate(TouristWithDateActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tripDatesSaveAValidRange() {
        TouristWithDateActivity activity = Robolectric.setupActivity(TouristWithDateActivity.class);
        pickDate(activity, R.id.tourist_with_date_start_date);
        pickDate(activity, R.id.tourist_with_date_end_date);
        String start = preferences.loadStringPreferences("tourist_with_date_start_date");
        String end = preferences.loadStringPreferences("tourist_with_date_end_date");
        // Dates are stored as zero-padded year-month-day, which sorts the same as a string and as
        // a date, so compareTo below checks their order.
        assertTrue(start.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(start.compareTo(end) < 0);

        activity.findViewById(R.id.tourist_with_date_next).performClick();
        // A valid range and next store status 4, the value kept for a tourist with dates.
        assertEquals(4, preferences.loadIntPreferences("user_status_tourist_or_not"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tripDatesRefuseAnEmptyFieldAndAnEndBeforeTheStart() {
        TouristWithDateActivity activity = Robolectric.setupActivity(TouristWithDateActivity.class);
        // With neither date set, the alert names the field as required.
        activity.findViewById(R.id.tourist_with_date_next).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(activity.getString(R.string.field_is_required)));

        pickDate(activity, R.id.tourist_with_date_start_date);
        // With only a start date, the alert mentions the end date.
        activity.findViewById(R.id.tourist_with_date_next).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(activity.getString(R.string.end_date)));

        // The end date is set directly to a day before any picked start, so validation must refuse
        // it. Status stays at the default 0, and the screen stays open.
        activity.endDate = "2000-01-01";
        activity.findViewById(R.id.tourist_with_date_next).performClick();
        assertEquals("Invalid date!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, preferences.loadIntPreferences("user_status_tourist_or_not"));
        assertFalse(activity.isFinishing());
    }
}
