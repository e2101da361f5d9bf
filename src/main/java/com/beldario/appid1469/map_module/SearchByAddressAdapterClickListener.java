/*
 * Turns a tapped address result into a user point. It inserts a row into the user table, resets
 * the saved camera preferences, and returns the point to the caller of SearchActivity as an OK
 * result before finishing it. The random server_id written to the row is also sent back as a
 * string, which ties the result to the stored row.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.AddressResult;

import java.util.Random;

class SearchByAddressAdapterClickListener implements View.OnClickListener {
	final SearchByAddressAdapter adapter;
	final AddressResult addressResult;

	SearchByAddressAdapterClickListener(SearchByAddressAdapter adapter, AddressResult addressResult) {
		this.adapter = adapter;
		this.addressResult = addressResult;
	}

	@Override
	public void onClick(View v) {
		int server_id;
		MyPreferencesManager myPreferencesManager;

		DbManager userTable = new UserTable(adapter.context);
		ContentValues dbValues = new ContentValues();
		Random rand = new Random();
		// The id is any random int, negative values included, and nothing here checks it against
		// existing rows.
		server_id = rand.nextInt();
		dbValues.put("server_id", server_id);
		// Both name and address hold the address text, while country, city, icon and info links
		// stay empty.
		dbValues.put("name", addressResult.getAddress());
		dbValues.put("country", "");
		dbValues.put("city", "");
		dbValues.put("address", addressResult.getAddress());
		dbValues.put("icon_url", "");
		dbValues.put("latitude", addressResult.getLatitude());
		dbValues.put("longitude", addressResult.getLongitude());
		dbValues.put("more_info_url", "");
		dbValues.put("favorite", 0);
		dbValues.put("user_point", 1);
		dbValues.put("description", "");
		userTable.insert(dbValues);
		// The database handle is released before the preferences write and the finish.
		userTable.closeDatabase();
		myPreferencesManager = new MyPreferencesManager(adapter.context);
		// Zeroing the saved last latitude, longitude and zoom clears the stored camera position
		// before the result is delivered.
		myPreferencesManager.saveFloatPreferences("last_latitude", 0);
		myPreferencesManager.saveFloatPreferences("last_longitude", 0);
		myPreferencesManager.saveIntPreferences("last_zoom", 0);

		Intent intent = new Intent();
		intent.putExtra("latitude", addressResult.getLatitude());
		intent.putExtra("longitude", addressResult.getLongitude());
		intent.putExtra("name", addressResult.getAddress());
		intent.putExtra("search_server_id", String.valueOf(server_id));
		// The cast requires that the adapter was built with a SearchActivity. Any other context
		// throws ClassCastException here, after the row has already been inserted.
		SearchActivity activity = (SearchActivity) adapter.context;
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
