/*
 * Wraps the app's default SharedPreferences with typed load and save calls keyed by name. Loads
 * return false, 0, an empty string or null when the key is missing. Each save writes one key and
 * commits immediately through a single editor created in the constructor.
 */
package com.beldario.appid1469.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class MyPreferencesManager {

	Context context;
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	public MyPreferencesManager(Context context) {

		this.context = context;
		settings = PreferenceManager.getDefaultSharedPreferences(this.context);
		editor = settings.edit();

	}

	/**
	 * Перечень методов для загрузки настроек
	 */

	public boolean loadBooleanPreferences(String preference) {

		return settings.getBoolean(preference, false);
	}

	public float loadFloatPreferences(String preference) {
		return settings.getFloat(preference, 0);
	}

	public int loadIntPreferences(String preference) {
		return settings.getInt(preference, 0);
	}

	public long loadLongPreferences(String preference) {
		return settings.getLong(preference, 0);
	}

	public String loadStringPreferences(String preference) {
		return settings.getString(preference, "");
	}

	public Set<String> loadStringSet(String preference) {
		// Unlike the other loaders this one returns null for a missing key, so callers must check
		// before use.
		return settings.getStringSet(preference, null);
	}

	/**
	 * Перечень методов для сохранения настроек
	 */

	public void saveBooleanPreferences(String preference, boolean value) {
		editor.putBoolean(preference, value);
		// commit writes synchronously on the calling thread and its success flag is ignored; every
		// save method below repeats this.
		editor.commit();
	}

	public void saveFloatPreferences(String preference, float value) {
		editor.putFloat(preference, value);
		editor.commit();
	}

	public void saveIntPreferences(String preference, int value) {
		editor.putInt(preference, value);
		editor.commit();
	}

	public void saveLongPreferences(String preference, long value) {
		editor.putLong(preference, value);
		editor.commit();
	}

	public void saveStringPreferences(String preference, String value) {
		editor.putString(preference, value);
		editor.commit();
	}

	public void saveStringSet(String preference, Set<String> set) {
		editor.putStringSet(preference, set);
		editor.commit();
	}

}
