/*
 * Lets the user choose notification topics, saves them to preferences, then moves on to the map or
 * back to settings. onCreate either jumps straight to openNextScreen, when a choice is saved and
 * the screen was not opened from settings, or builds the form, adds a master switch on API 11 and
 * above, and restores saved checks. The next button runs saveChecks, scheduleNotifications and
 * openNextScreen in that order. saveChecks sets is_invitation_set last, which turns on the skip
 * path for later launches. The from_settings extra decides both whether the skip applies and
 * whether the next step is the map or a return.
 */
package com.beldario.appid1469.invitation;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.notifications.AlarmHelper;

public class NotificationSettingsActivity extends AppCompatActivity {

    final String tag = "NotificationSettingsActivity";
    /**
     * One box per preference key of the form invitation_<topic>; they are bound only in the form
     * branch of onCreate.
     */
    CheckBox cars_checkbox, events_checkbox, medicine_checkbox, travels_checkbox, finance_checkbox, animals_checkbox, cinema_checkbox, tourism_checkbox,
            clothes_checkbox, food_checkbox, beauty_checkbox;
    /**
     * Created in code only on API 11 and above, so it is null on older devices; every use checks
     * for null.
     */
    Switch invitation_switch;
    MyPreferencesManager prefs_manager;
    /**
     * Read from the from_settings extra; when true the form is always shown and the next button
     * returns by finishing.
     */
    boolean is_from_settings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs_manager = new MyPreferencesManager(NotificationSettingsActivity.this);
        is_from_settings = getIntent().getBooleanExtra("from_settings", false);
        // Once the choice has been saved, skip this screen unless it was opened from the settings
        if (prefs_manager.loadBooleanPreferences("is_invitation_set") && !is_from_settings){
            // No layout is set on this path, so the checkbox fields stay null. Only openNextScreen
            // may run here, and the screen is finished so that back does not show it empty.
            openNextScreen();
            finish();
        } else {
            setContentView(R.layout.invitation_notification);
            Button next_button = (Button) findViewById(R.id.invitation_next_button);
            next_button.setBackgroundColor((new ColorsManager(this)).getTitleColor());
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving must come before openNextScreen, which finishes this activity when
                    // opened from settings.
                    saveChecks();
                    scheduleNotifications();
                    openNextScreen();
                }
            });
            final LinearLayout checkboxes_layout = (LinearLayout) findViewById(R.id.invitation_notification_checkboxes);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                LinearLayout switch_layout = (LinearLayout) findViewById(R.id.invitation_for_switch);
                invitation_switch = new Switch(NotificationSettingsActivity.this);
                // The switch starts on. loadSavedChecks runs after the listener is attached, so
                // restoring a saved off state goes through onCheckedChanged and hides the
                // checkboxes, while a saved on state changes nothing.
                invitation_switch.setChecked(true);
                switch_layout.addView(invitation_switch);
                invitation_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch off only hides the checkboxes; their checked states
                        // remain and saveChecks still stores them.
                        if (isChecked) {
                            invitation_switch.setText(getString(R.string.default_yes));
                            checkboxes_layout.setVisibility(View.VISIBLE);
                        } else {
                            invitation_switch.setText(getString(R.string.default_no));
                            checkboxes_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            cars_checkbox = (CheckBox) findViewById(R.id.invitation_cars);
            events_checkbox = (CheckBox) findViewById(R.id.invitation_events);
            medicine_checkbox = (CheckBox) findViewById(R.id.invitation_medicine);
            travels_checkbox = (CheckBox) findViewById(R.id.invitation_travels);
            finance_checkbox = (CheckBox) findViewById(R.id.invitation_finance);
            animals_checkbox = (CheckBox) findViewById(R.id.invitation_animals);
            cinema_checkbox = (CheckBox) findViewById(R.id.invitation_cinema);
            tourism_checkbox = (CheckBox) findViewById(R.id.invitation_tourism);
            clothes_checkbox = (CheckBox) findViewById(R.id.invitation_clothes);
            food_checkbox = (CheckBox) findViewById(R.id.invitation_food);
            beauty_checkbox = (CheckBox) findViewById(R.id.invitation_beauty);
            // Must come after every findViewById above, since it writes to these fields.
            loadSavedChecks();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        ActionBar ab = getSupportActionBar();
        ColorsManager colors_manager = new ColorsManager(NotificationSettingsActivity.this);
        if (ab != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ab.setBackgroundDrawable(new ColorDrawable(colors_manager.getTitleColor()));
            }
        }
    }

    /**
     * On a first run is_invitation_set is false and the layout's own default checks stay. After
     * that, each box, and the switch when present, shows its saved value.
     */
    private void loadSavedChecks(){
        if (prefs_manager.loadBooleanPreferences("is_invitation_set")) {
            cars_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_cars"));
            events_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_events"));
            medicine_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_medicine"));
            travels_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_travels"));
            finance_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_finance"));
            animals_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_animals"));
            cinema_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_cinema"));
            tourism_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_tourism"));
            clothes_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_clothes"));
            food_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_food"));
            beauty_checkbox.setChecked(prefs_manager.loadBooleanPreferences("invitation_beauty"));
            if (invitation_switch != null) {
                invitation_switch.setChecked(prefs_manager.loadBooleanPreferences("invitation_switch"));
            }
        }
    }

    /**
     * Writes each box under its invitation_<topic> key and the switch only when it exists, so on
     * older devices invitation_switch is never written here. is_invitation_set is written last,
     * after all topic keys.
     */
    final void saveChecks(){
        prefs_manager.saveBooleanPreferences("invitation_cars", cars_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_events", events_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_medicine", medicine_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_travels", travels_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_finance", finance_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_animals", animals_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_cinema", cinema_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_tourism", tourism_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_clothes", clothes_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_food", food_checkbox.isChecked());
        prefs_manager.saveBooleanPreferences("invitation_beauty", beauty_checkbox.isChecked());
        if (invitation_switch != null) {
            prefs_manager.saveBooleanPreferences("invitation_switch", invitation_switch.isChecked());
        }
        prefs_manager.saveBooleanPreferences("is_invitation_set", true);
    }

    /**
     * Called on every next tap, whatever the switch or the boxes say.
     */
    final void scheduleNotifications(){
        AlarmHelper alarm_helper = new AlarmHelper(NotificationSettingsActivity.this);
        alarm_helper.setNextDayTask();
    }

    /**
     * When opened from settings, finishing returns to the caller. Otherwise EasyMapActivity starts
     * with map_trigger "online_map", and this activity stays on the back stack unless onCreate's
     * skip path finishes it.
     */
    final void openNextScreen(){
        if (is_from_settings) {
            finish();
        } else {
            Intent i = new Intent(NotificationSettingsActivity.this, EasyMapActivity.class);
            i.putExtra("map_trigger", "online_map");
            startActivity(i);
        }
    }
}
