/*
 * Drives the settings screen and the screens it leads to, and checks what each one stores in
 * preferences. It covers the online map type and traffic flag, a database update request that
 * restarts StartActivity, and the notification choices saved by NotificationSettingsActivity,
 * which also schedule an alarm. Values are read through MyPreferencesManager on the test
 * application, so what one screen writes is what a later screen, or a fresh instance of it, shows.
 */
package com.beldario.appid1469.preferences;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.invitation.NotificationSettingsActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.start.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Created fresh for each test over the shared application preferences and used only to seed
     * and read values.
     */
    private MyPreferencesManager preferences;

    @Before
    public void setUp() {
        preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
    }

    /** Opens the settings the way a menu row does, through IntentChooser. */
    private ActivityController<SettingsActivity> openSettings() {
        // A plain host activity stands in for the menu screen. IntentChooser is given the
        // "settings" key, and the intent it starts is captured from the host's shadow.
        Activity host = Robolectric.setupActivity(Activity.class);
        new IntentChooser(host, "settings", "", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails if the menu route no longer leads to SettingsActivity, before any settings
        // behaviour is checked.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @Test
    public void mapTypeAndTrafficChangesAreStoredAndShownAgain() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity activity = controller.get();
        ((Spinner) activity.findViewById(R.id.settings_online_type)).setSelection(2);
        ((CheckBox) activity.findViewById(R.id.settings_online_traffic)).performClick();
        // The spinner reports its selection through the main looper, so the looper is idled before
        // the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 2 is stored as the int 2, and the checked box is stored as 1.
        assertEquals(2, preferences.loadIntPreferences("map_type_online"));
        assertEquals(1, preferences.loadIntPreferences("map_is_traffic_on"));

        // The first screen is paused and resumed, then a second instance is opened. It must show
        // position 2 and a checked box read back from preferences, not from the first screen's
        // views.
        controller.pause().resume();
        SettingsActivity again = openSettings().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.settings_online_type)).getSelectedItemPosition());
        assertTrue(((CheckBox) again.findViewById(R.id.settings_online_traffic)).isChecked());
    }

    @Test
    public void updateDatabaseSetsTheFlagClearsTheHashAndRestartsTheStart() {
        // A non-empty hash is stored first so that clearing it to an empty string can be seen.
        preferences.saveStringPreferences("sqlite_hash", "0123456789abcdef0123456789abcdef");
        SettingsActivity activity = openSettings().get();
        activity.findViewById(R.id.settings_update_db).performClick();

        // The update button sets the update flag, empties the stored hash, and starts
        // StartActivity so the start sequence runs again.
        assertEquals(1, preferences.loadIntPreferences("is_db_need_update"));
        assertEquals("", preferences.loadStringPreferences("sqlite_hash"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theNotificationSettingsFromSettingsAreSavedShownAgainAndScheduleTheAlarm() {
        // These two flags are set first, as onboarding would leave them, before the notification
        // screen is reached from settings.
        preferences.saveBooleanPreferences("is_invitation_set", true);
        preferences.saveBooleanPreferences("invitation_switch", true);
        SettingsActivity activity = openSettings().get();
        activity.findViewById(R.id.settings_notifications).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The from_settings extra is how the notification screen knows where it was opened from.
        assertTrue(next.getBooleanExtra("from_settings", false));
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup().get();
        ((CheckBox) screen.findViewById(R.id.invitation_cars)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.invitation_food)).setChecked(false);
        // The switch is reached through the activity's field named invitation_switch, not by view
        // id.
        ReflectionHelpers.<Switch>getField(screen, "invitation_switch").setChecked(false);
        screen.findViewById(R.id.invitation_next_button).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(preferences.loadBooleanPreferences("invitation_cars"));
        // Pressing next saves the choices, finishes the screen and leaves an alarm scheduled.
        assertNotNull(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // A new instance built from the same intent must show the saved boxes and the switch
        // turned off.
        NotificationSettingsActivity again = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.invitation_cars)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.invitation_food)).isChecked());
        assertFalse(ReflectionHelpers.<Switch>getField(again, "invitation_switch").isChecked());

        // Opened without the from_settings extra, with the same preferences, the screen finishes
        // at once and opens EasyMapActivity with the "online_map" trigger.
        NotificationSettingsActivity afterOnboarding = Robolectric.setupActivity(NotificationSettingsActivity.class);
        assertTrue(afterOnboarding.isFinishing());
        Intent home = shadowOf(afterOnboarding).getNextStartedActivity();
        assertEquals(EasyMapActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("online_map", home.getStringExtra("map_trigger"));
    }
}
