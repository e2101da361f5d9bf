/*
 * Handles the search press on the coordinates form. It logs an analytics event, then joins each
 * coordinate from a whole-part field and a fraction-part field. If both coordinates parse, it
 * stores the point as a user row and returns it to SearchActivity. The fragment supplies both the
 * tracker and the activity, so the fragment's onCreateView must have run first. On an empty or
 * unparsable field it shows a toast and leaves the screen open without writing anything.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.Random;

class SearchCoordinatesClickListener implements View.OnClickListener {
	final SearchCoordinatesFragment fragment;
	final EditText latitudeStart;
	final EditText latitudeEnd;
	final EditText longitudeStart;
	final EditText longitudeEnd;

	SearchCoordinatesClickListener(SearchCoordinatesFragment fragment, EditText latitudeStart,
			EditText latitudeEnd, EditText longitudeStart, EditText longitudeEnd) {
		this.fragment = fragment;
		this.latitudeStart = latitudeStart;
		this.latitudeEnd = latitudeEnd;
		this.longitudeStart = longitudeStart;
		this.longitudeEnd = longitudeEnd;
	}

	@Override
	public void onClick(View v) {
		double latitude;
		double longitude;

		fragment.tracker.send(MapBuilder.createEvent("search", "coordinates search", "search press", null).build());

		// each coordinate is entered as whole and fractional parts; all four are required
		try {
			// An empty field would otherwise produce a string such as "55." or ".75", which
			// Double.valueOf accepts. Emptiness is therefore checked separately and routed into
			// the same catch.
			for (EditText field : new EditText[]{latitudeStart, latitudeEnd, longitudeStart, longitudeEnd}) {
				if (field.getText().length() == 0) {
					throw new NumberFormatException("empty field");
				}
			}
			// Fields "55" and "7558" give "55.7558", which parses as 55.7558. A fraction with a
			// sign or its own dot, such as "1.2", makes "55.1.2", which fails to parse.
			latitude = Double.valueOf(this.latitudeStart.getText().toString() + "."
					+ this.latitudeEnd.getText().toString());
			longitude = Double.valueOf(this.longitudeStart.getText().toString() + "."
					+ this.longitudeEnd.getText().toString());
		} catch (NumberFormatException e) {
			// The same required-field message covers both empty and malformed input.
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.field_is_required), Toast.LENGTH_SHORT).show();
			return;
		}

		int server_id;
		MyPreferencesManager myPreferencesManager;

		DbManager userTable = new UserTable(fragment.activity);
		ContentValues dbValues = new ContentValues();
		Random rand = new Random();
		// A random int id, stored in the row and sent back as a string in the result.
		server_id = rand.nextInt();
		dbValues.put("server_id", server_id);
		// The display name is the parsed pair, e.g. "55.75, 37.62".
		dbValues.put("name", latitude + ", " + longitude);
		dbValues.put("country", "");
		dbValues.put("city", "");
		// No address text exists for a typed coordinate, and the result below carries no name
		// extra.
		dbValues.put("address", "");
		dbValues.put("icon_url", "");
		dbValues.put("latitude", latitude);
		dbValues.put("longitude", longitude);
		dbValues.put("more_info_url", "");
		dbValues.put("favorite", 0);
		dbValues.put("user_point", 1);
		dbValues.put("description", "");
		userTable.insert(dbValues);
		userTable.closeDatabase();
		myPreferencesManager = new MyPreferencesManager(fragment.activity);
		// Clears the saved camera position, as the other result paths do, before returning.
		myPreferencesManager.saveFloatPreferences("last_latitude", 0);
		myPreferencesManager.saveFloatPreferences("last_longitude", 0);
		myPreferencesManager.saveIntPreferences("last_zoom", 0);

		Intent intent = new Intent();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("search_server_id", String.valueOf(server_id));
		// The result must be set before finish for the caller to receive it.
		fragment.activity.setResult(Activity.RESULT_OK, intent);

		fragment.activity.finish();
	}
}
