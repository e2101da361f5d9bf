/*
 * Tests the main menu's weather widget against StandInServer. Opening the menu with a saved centre
 * sends one request to WeatherHandler.HOST and fills the widget. A click starts the forecast with
 * five days of highs and lows as string-array extras, and WeatherActivity lays out one row per
 * day. Without a saved longitude no weather request goes out and the widget is hidden.
 */
package com.beldario.appid1469;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.weather.WeatherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.WeatherHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /**
     * Counts the recorded requests whose host equals WeatherHandler.HOST, leaving requests to any
     * other host uncounted.
     */
    private static int weatherRequests(StandInServer server) {
        int count = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.host.equals(WeatherHandler.HOST)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void widgetShowsTheCentresWeatherAndOpensTheForecast() throws Exception {
        StandInServer server = SampleGuide.install("");
        MainActivity activity = SampleGuide.openMainMenu();

        assertEquals(1, weatherRequests(server));
        // The last recorded request carries the centre coordinates as q=latitude,longitude.
        assertTrue(server.requests().get(server.requests().size() - 1).path.contains("&q=55.751244,37.618423&"));
        View widget = activity.findViewById(R.id.main_weather_forecast);
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals("3°C | 37°F", ((TextView) activity.findViewById(R.id.main_current_temperature)).getText().toString());

        widget.performClick();
        Intent forecast = SampleGuide.nextStarted();
        // The forecast intent carries the five daily highs and lows as strings, in day order.
        assertArrayEquals(new String[] { "5", "6", "4", "2", "1" }, forecast.getStringArrayExtra("maxTemps"));
        assertArrayEquals(new String[] { "-1", "0", "-2", "-4", "-5" }, forecast.getStringArrayExtra("minTemps"));

        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, forecast).setup().get();
        LinearLayout days = (LinearLayout) weather.findViewById(R.id.weather_days);
        assertEquals(5, days.getChildCount());
        // Day row 2 shows the third entries of the extras: high 4 and low -2.
        assertEquals("High 4°C", ((TextView) days.getChildAt(2).findViewById(R.id.weather_day_max)).getText().toString());
        assertEquals("Low -2°C", ((TextView) days.getChildAt(2).findViewById(R.id.weather_day_min)).getText().toString());
    }

    @Test
    public void noSavedCentreSendsNoRequest() throws Exception {
        StandInServer server = SampleGuide.install("");
        // Saving an empty longitude_center before the menu opens is enough to leave the widget
        // GONE and send nothing.
        new MyPreferencesManager(RuntimeEnvironment.getApplication()).saveStringPreferences("longitude_center", "");
        MainActivity activity = SampleGuide.openMainMenu();

        assertEquals(0, weatherRequests(server));
        assertEquals(View.GONE, activity.findViewById(R.id.main_weather_forecast).getVisibility());
    }
}
