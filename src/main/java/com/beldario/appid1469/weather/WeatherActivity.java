package com.beldario.appid1469.weather;

import android.app.Activity;

/**
 * Five-day forecast opened from the main screen's weather widget, with String[5] extras
 * "maxTemps" and "minTemps" in °C (days not received are null).
 */
public class WeatherActivity extends Activity {

}
