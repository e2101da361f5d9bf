/*
 * Lists the forecast as one row per day, built from the "maxTemps" and "minTemps" extras, with the
 * first index dated today and each later index one day on. A row is added only where both
 * temperatures of that day are present.
 */
package com.beldario.appid1469.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Five-day forecast opened from the main screen's weather widget, with String[5] extras
 * "maxTemps" and "minTemps" in °C (days not received are null).
 */
public class WeatherActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather);
        setTitle(R.string.weather_title);

        String[] maxTemps = getIntent().getStringArrayExtra("maxTemps");
        String[] minTemps = getIntent().getStringArrayExtra("minTemps");
        LinearLayout days = (LinearLayout) findViewById(R.id.weather_days);
        // The pattern gives a short weekday, the day number and a short month name, in the
        // device's locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
        // The first entry is today, each next one the following day.
        Calendar day = Calendar.getInstance();
        // Stops at the shorter array and adds no rows if either extra is missing; for example,
        // arrays of 5 and 4 entries give at most 4 rows.
        for (int i = 0; maxTemps != null && minTemps != null && i < maxTemps.length && i < minTemps.length; i++) {
            if (maxTemps[i] != null && minTemps[i] != null) {
                // Inflated against days without attaching, so it takes the LinearLayout's layout
                // params; it is then added by hand below.
                View row = getLayoutInflater().inflate(R.layout.weather_day_item, days, false);
                ((TextView) row.findViewById(R.id.weather_day_date)).setText(dayFormat.format(day.getTime()));
                ((TextView) row.findViewById(R.id.weather_day_max)).setText(getString(R.string.weather_max, maxTemps[i]));
                ((TextView) row.findViewById(R.id.weather_day_min)).setText(getString(R.string.weather_min, minTemps[i]));
                days.addView(row);
            }
            // The date moves on even for a skipped day, so a missing index 1 leaves index 2 dated
            // two days ahead instead of shifting it back.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
