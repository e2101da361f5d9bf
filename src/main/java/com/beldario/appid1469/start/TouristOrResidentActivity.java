/*
 * Shows a three-button screen that records which kind of user this is. Each button first writes
 * its own on/off pattern for eleven invitation categories into preferences, then calls
 * saveUserStatus with a status code of 1, 2 or 3. saveUserStatus stores the code, turns
 * invitations on, schedules the next-day alarm, closes the screen and, for the tourist choice
 * only, may open TouristWithDateActivity. The touristChosen flag is the only state passed from a
 * click handler to that last step.
 */
package com.beldario.appid1469.start;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.notifications.AlarmHelper;

public class TouristOrResidentActivity extends AppCompatActivity {

    final String screenName = "TouristOrResident";

    MyPreferencesManager preferences;

    /**
     * Set to true only by the tourist button and never reset, which is safe because every choice
     * closes the screen.
     */
    boolean touristChosen = false;

    /**
     * Four of the eleven categories are switched on for tourists: events, travels, tourism and
     * food.
     */
    final void setTouristInvitationDefaults() {
        preferences.saveBooleanPreferences("invitation_cars", false);
        preferences.saveBooleanPreferences("invitation_events", true);
        preferences.saveBooleanPreferences("invitation_medicine", false);
        preferences.saveBooleanPreferences("invitation_travels", true);
        preferences.saveBooleanPreferences("invitation_finance", false);
        preferences.saveBooleanPreferences("invitation_animals", false);
        preferences.saveBooleanPreferences("invitation_cinema", false);
        preferences.saveBooleanPreferences("invitation_tourism", true);
        preferences.saveBooleanPreferences("invitation_clothes", false);
        preferences.saveBooleanPreferences("invitation_food", true);
        preferences.saveBooleanPreferences("invitation_beauty", false);
    }

    /**
     * Status codes are 1 for the tourist button, 2 for the resident button and 3 for the other
     * button; TouristWithDateActivity later writes 4 under the same key. finish() only marks the
     * activity to close and execution continues, so the follow-up screen is still started and this
     * screen is not left behind it.
     */
    final void saveUserStatus(int status) {
        preferences.saveIntPreferences("user_status_tourist_or_not", status);
        preferences.saveBooleanPreferences("is_invitation_set", true);
        preferences.saveBooleanPreferences("invitation_switch", true);
        scheduleNotifications();
        finish();
        openTouristWithDateIfNeeded();
    }

    /**
     * Used by the third button, so every category is on.
     */
    final void enableAllInvitations() {
        preferences.saveBooleanPreferences("invitation_cars", true);
        preferences.saveBooleanPreferences("invitation_events", true);
        preferences.saveBooleanPreferences("invitation_medicine", true);
        preferences.saveBooleanPreferences("invitation_travels", true);
        preferences.saveBooleanPreferences("invitation_finance", true);
        preferences.saveBooleanPreferences("invitation_animals", true);
        preferences.saveBooleanPreferences("invitation_cinema", true);
        preferences.saveBooleanPreferences("invitation_tourism", true);
        preferences.saveBooleanPreferences("invitation_clothes", true);
        preferences.saveBooleanPreferences("invitation_food", true);
        preferences.saveBooleanPreferences("invitation_beauty", true);
    }

    /**
     * Used by the resident button: the same as enableAllInvitations except that tourism is off.
     */
    final void enableInvitationsExceptTourism() {
        preferences.saveBooleanPreferences("invitation_cars", true);
        preferences.saveBooleanPreferences("invitation_events", true);
        preferences.saveBooleanPreferences("invitation_medicine", true);
        preferences.saveBooleanPreferences("invitation_travels", true);
        preferences.saveBooleanPreferences("invitation_finance", true);
        preferences.saveBooleanPreferences("invitation_animals", true);
        preferences.saveBooleanPreferences("invitation_cinema", true);
        preferences.saveBooleanPreferences("invitation_tourism", false);
        preferences.saveBooleanPreferences("invitation_clothes", true);
        preferences.saveBooleanPreferences("invitation_food", true);
        preferences.saveBooleanPreferences("invitation_beauty", true);
    }

    private void openTouristWithDateIfNeeded() {
        // The date screen opens only for a tourist who has no stored start date yet; a tourist who
        // already saved one goes straight on.
        if(preferences.loadStringPreferences("tourist_with_date_start_date").equals("") && touristChosen) {
            startActivity(new Intent(TouristOrResidentActivity.this, TouristWithDateActivity.class));
        }
    }

    private void scheduleNotifications() {
        // A new helper is built for each choice, and only one next-day task is requested.
        new AlarmHelper(this).setNextDayTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the buttons are wired because every click path writes through it.
        preferences = new MyPreferencesManager(this);

        setContentView(R.layout.tourist_or_not);

        ((Button)findViewById(R.id.tourist_or_not_tourist_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This must be set before saveUserStatus, which reads it through
                        // openTouristWithDateIfNeeded.
                        touristChosen = true;
                        setTouristInvitationDefaults();
                        saveUserStatus(1);
                    }
                }
        );

        ((Button)findViewById(R.id.tourist_or_not_tourist_resident_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enableInvitationsExceptTourism();
                        saveUserStatus(2);
                    }
                }
        );

        ((Button)findViewById(R.id.tourist_or_not_tourist_other_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enableAllInvitations();
                        saveUserStatus(3);
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read in onResume, so the title colour is taken from ColorsManager again each time the
        // screen comes back into view.
        ActionBar supportActionBar = getSupportActionBar();
        ColorsManager colorsManager = new ColorsManager(this);

        // The first call sets the title bar background from the app colour, the second sets the
        // title text.
        if (supportActionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(colorsManager.getTitleColor()));
            supportActionBar.setTitle(getString(R.string.how_are_you));
        }
    }
}
