/*
 * Lets a tourist pick travel start and end dates, then confirm or skip. Each date button resets
 * the shared calendar, with today for the start and one month later for the end, and moves it to
 * any date already chosen. It then opens a picker: a CalendarView inside an AlertDialog on API 17
 * and above, otherwise a DatePickerDialog. Every pick is formatted as yyyy-MM-dd into startDate or
 * endDate, saved straight to preferences and shown on its button. The next button requires both
 * dates and rejects a start that is after the end. Otherwise it stores user status 4 and closes,
 * while skip closes without writing a status.
 */
package com.beldario.appid1469.start;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TouristWithDateActivity extends AppCompatActivity {

    final String tag = "TouristWithDateActivity";

    Button startDateButton;
    Button endDateButton;

    /**
     * Shared by both buttons and their dialogs. It is null until a date button is clicked, and the
     * click handlers assign it before any method that writes into it can run.
     */
    Calendar calendar;

    /**
     * An empty string means not chosen yet. These are not loaded from preferences in onCreate, so
     * each opening of the screen starts with no dates even if some were saved before.
     */
    String startDate = "";
    String endDate = "";

    MyPreferencesManager preferences;



    /**
     * Parses startDate into the shared calendar and shows it as day, short month name in the
     * default locale, and year. The day has no leading zero, so day 5 shows as "5". As a side
     * effect, calendar now holds the start date.
     */
    final void updateStartDateButton() {
        setCalendarFromDate(startDate);
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        startDateButton.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName + " " + calendar.get(Calendar.YEAR));
    }

    /**
     * Same as the start version, but for endDate. It also leaves calendar set to the end date.
     */
    final void updateEndDateButton() {
        setCalendarFromDate(endDate);
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        endDateButton.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName + " " + calendar.get(Calendar.YEAR));
    }

    /**
     * Pickers report zero-based months, hence the +1. Month and day are padded to two digits so
     * the string parses back with the yyyy-MM-dd pattern. For example, month 8 and day 3 become
     * "09" and "03". The year is used as given.
     */
    final void setStartDate(int year, int month, int day) {
        String monthString = String.valueOf(month + 1);
        if(monthString.length() == 1) {
            monthString = "0" + monthString;
        }
        String dayString = String.valueOf(day);
        if(dayString.length() == 1) {
            dayString = "0" + dayString;
        }

        startDate =  year + "-" + monthString + "-" + dayString;
    }

    /**
     * Same formatting as setStartDate, written to endDate.
     */
    final void setEndDate(int year, int month, int day) {
        String monthString = String.valueOf(month + 1);
        if(monthString.length() == 1) {
            monthString = "0" + monthString;
        }
        String dayString = String.valueOf(day);
        if(dayString.length() == 1) {
            dayString = "0" + dayString;
        }

        endDate =  year + "-" + monthString + "-" + dayString;
    }

    /**
     * An empty string, or a string that fails to parse, leaves calendar unchanged. Parsing uses
     * the same yyyy-MM-dd pattern that setStartDate and setEndDate produce.
     */
    final void setCalendarFromDate(String stringDate) {
        if(!stringDate.equals("")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = dateFormat.parse(stringDate);
                calendar.setTime(date);
            } catch(ParseException e) { onDateParseError(); }
        }
    }

    final void onDateParseError() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new MyPreferencesManager(this);

        setContentView(R.layout.tourist_with_date);

        startDateButton = (Button)findViewById(R.id.tourist_with_date_start_date);

        startDateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh calendar at the current time, moved to the earlier choice if
                        // there is one, so the picker reopens on the saved start date.
                        calendar = Calendar.getInstance();
                        Log.d(tag, "calendar =" + calendar.getTimeInMillis());
                        if(!startDate.equals("")) {
                            setCalendarFromDate(startDate);
                        }

                        // The CalendarView dialog is used from API 17 up; older versions use the
                        // platform DatePickerDialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                            FrameLayout popUpView = (FrameLayout) layoutInflater.inflate(R.layout.calendar_dialog, null, false);

                            CalendarView calendarView = (CalendarView)popUpView.findViewById(R.id.calendar);
                            calendarView.setDate(calendar.getTimeInMillis());
                            // Each tap on a day saves at once, before OK is pressed, so dismissing
                            // the dialog another way still keeps the last tapped day.
                            calendarView.setOnDateChangeListener(
                                    new CalendarView.OnDateChangeListener() {
                                        @Override
                                        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                                            setStartDate(year, month, dayOfMonth);
                                            preferences.saveStringPreferences("tourist_with_date_start_date", startDate);
                                            updateStartDateButton();
                                        }
                                    }
                            );

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TouristWithDateActivity.this);
                            alertDialog.setView(popUpView);
                            alertDialog.setPositiveButton(getResources().getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK only writes a date when none has been chosen yet. In that
                                    // case it saves the day the calendar is showing, which is
                                    // today on a first opening. If a day was tapped, the tap
                                    // already saved it and OK adds nothing.
                                    if(startDate.equals("")) {
                                        setStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                        preferences.saveStringPreferences("tourist_with_date_start_date", startDate);
                                        updateStartDateButton();
                                    }
                                }
                            }
                            );
                            alertDialog.show();
                        } else {
                            // Seeded from calendar. onDateSet also delivers a zero-based month,
                            // which setStartDate adjusts.
                            new DatePickerDialog(TouristWithDateActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            Log.d(tag, year + "-" + monthOfYear + "-" + dayOfMonth);
                                            setStartDate(year, monthOfYear, dayOfMonth);
                                            preferences.saveStringPreferences("tourist_with_date_start_date", startDate);
                                            updateStartDateButton();
                                        }
                                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                }
        );

        endDateButton = (Button)findViewById(R.id.tourist_with_date_end_date);

        endDateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendar = Calendar.getInstance();
                        // The end picker defaults to one month after today. Calendar.add clamps to
                        // the last valid day, so a start on the 31st lands on the last day of a
                        // shorter month.
                        calendar.add(Calendar.MONTH, 1);

                        if(!endDate.equals("")) {
                            // An earlier end choice replaces the one-month default.
                            setCalendarFromDate(endDate);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                            FrameLayout popUpView = (FrameLayout) layoutInflater.inflate(R.layout.calendar_dialog, null, false);

                            CalendarView calendarView = (CalendarView)popUpView.findViewById(R.id.calendar);
                            calendarView.setDate(calendar.getTimeInMillis());
                            // Like the start dialog, each tap saves under the end-date key right
                            // away.
                            calendarView.setOnDateChangeListener(
                                    new CalendarView.OnDateChangeListener() {
                                        @Override
                                        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                                            setEndDate(year, month, dayOfMonth);
                                            preferences.saveStringPreferences("tourist_with_date_end_date", endDate);
                                            updateEndDateButton();
                                        }
                                    }
                            );

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TouristWithDateActivity.this);
                            alertDialog.setView(popUpView);
                            alertDialog.setPositiveButton(getResources().getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // As with the start date, OK fills in the shown default only
                                    // when no end date has been picked yet.
                                    if(endDate.equals("")) {
                                        setEndDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                        preferences.saveStringPreferences("tourist_with_date_end_date", endDate);
                                        updateEndDateButton();
                                    }
                                }
                            }
                            );
                            alertDialog.show();
                        } else {
                            new DatePickerDialog(TouristWithDateActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            // Shares the zero-based month handling with the
                                            // CalendarView path.
                                            setEndDate(year, monthOfYear, dayOfMonth);
                                            preferences.saveStringPreferences("tourist_with_date_end_date", endDate);
                                            updateEndDateButton();
                                        }
                                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                }
        );

        Button nextButton = (Button)findViewById(R.id.tourist_with_date_next);
        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Missing start is reported first. An empty end date is only reported once
                        // a start date exists.
                        if(startDate != null && !startDate.equals("")) {
                            if(endDate != null && !endDate.equals("")) {
                                calendar = Calendar.getInstance();

                                // Both dates are parsed fresh from their strings rather than taken
                                // from the shared calendar. A parse failure returns with the
                                // screen left open and no status written.
                                Calendar start = Calendar.getInstance();
                                try {
                                    start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(startDate));
                                } catch (ParseException e) {
                                    onDateParseError();
                                    return;
                                }

                                Calendar end = Calendar.getInstance();
                                try {
                                    end.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate));
                                } catch(ParseException e) {
                                    onDateParseError();
                                    return;
                                }

                                // Both values are local midnight of their day, so equal dates pass
                                // and a one-day trip is accepted. Only a start strictly later than
                                // the end is refused.
                                if(start.getTimeInMillis() > end.getTimeInMillis()) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TouristWithDateActivity.this);
                                    alertDialog.setMessage("Invalid date!");
                                    alertDialog.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                                    );
                                    alertDialog.show();
                                } else {
                                    // Replaces the status 1 written by TouristOrResidentActivity.
                                    // The dates themselves were already saved when they were
                                    // picked.
                                    preferences.saveIntPreferences("user_status_tourist_or_not", 4);
                                    finish();
                                }
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TouristWithDateActivity.this);
                                // The message is the field label in quotes followed by the
                                // field-required text.
                                alertDialog.setMessage("\"" + getString(R.string.end_date) + "\" - " + getString(R.string.field_is_required));
                                alertDialog.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                                );
                                alertDialog.show();
                            }
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TouristWithDateActivity.this);
                            // Same message shape as the end-date check, using the start-date
                            // label.
                            alertDialog.setMessage("\"" + getString(R.string.start_date) + "\" - " + getString(R.string.field_is_required));
                            alertDialog.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                            );
                            alertDialog.show();
                        }
                    }
                }
        );

        TextView skipText = (TextView)findViewById(R.id.tourist_with_date_skip);
        // The label is upper-cased at runtime with the default locale, so the layout text itself
        // can stay in normal case.
        skipText.setText(skipText.getText().toString().toUpperCase());

        skipText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing here writes no status, but any date already picked stays saved
                        // in preferences.
                        finish();
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar supportActionBar = getSupportActionBar();
        ColorsManager colorsManager = new ColorsManager(this);

        // Same title-bar styling as the previous screen, with this screen's own title.
        if (supportActionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(colorsManager.getTitleColor()));
            supportActionBar.setTitle(getString(R.string.select_travel_dates));
        }
    }
}
