/*
 * Returns a tapped history point to the caller of SearchActivity as an OK result with its
 * coordinates, name and server id. It then clears the saved camera position and finishes the
 * activity. Unlike the address and coordinate paths, it inserts no database row.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.HashMap;

class SearchHistoryAdapterClickListener implements View.OnClickListener {
	final SearchHistoryAdapter adapter;
	final double latitude;
	final double longitude;
	final HashMap item;

	SearchHistoryAdapterClickListener(SearchHistoryAdapter adapter, double latitude, double longitude,
			HashMap item) {
		this.adapter = adapter;
		this.latitude = latitude;
		this.longitude = longitude;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("name", (String) item.get("name"));
		// A point stored without a server id goes back as "0", which names no place, since the map
		// screen reads the id as a number.
		intent.putExtra("search_server_id", item.get("server_id") != null ? (String) item.get("server_id") : "0");
		SearchActivity activity = (SearchActivity) adapter.context;
		// setResult only has to come before finish, so the preferences write between them does not
		// change what the caller receives.
		activity.setResult(Activity.RESULT_OK, intent);
		MyPreferencesManager myPreferencesManager;
		myPreferencesManager = new MyPreferencesManager(adapter.context);
		myPreferencesManager.saveFloatPreferences("last_latitude", 0);
		myPreferencesManager.saveFloatPreferences("last_longitude", 0);
		myPreferencesManager.saveIntPreferences("last_zoom", 0);
		activity.finish();
	}
}
