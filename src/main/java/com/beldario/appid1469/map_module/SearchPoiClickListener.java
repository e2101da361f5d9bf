/*
 * Returns a tapped object search result to the caller of SearchActivity. After logging the
 * finish-object analytics event, it puts the coordinates, name and server id into an OK result,
 * clears the saved camera position and finishes the activity. SearchPoiAdapter already parsed the
 * coordinates, so only the server id is read from the item here.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.HashMap;

class SearchPoiClickListener implements View.OnClickListener {
	final SearchPoiAdapter adapter;
	final double latitude;
	final double longitude;
	final Object name;
	final HashMap item;

	SearchPoiClickListener(SearchPoiAdapter adapter, double latitude, double longitude, Object name,
			HashMap item) {
		this.adapter = adapter;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.tracker.send(MapBuilder.createEvent("search", "poi search by name", "finish search object", null)
				.build());
        Intent intent =new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("name", name.toString());
        // The server id is passed through exactly as stored, so a missing id goes as null, whereas
        // the history path substitutes "0".
        intent.putExtra("search_server_id", (String) item.get("server_id"));
        SearchActivity activity = (SearchActivity)adapter.context;
        activity.setResult(Activity.RESULT_OK, intent);
        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(adapter.context);
        myPreferencesManager.saveFloatPreferences("last_latitude", 0);
        myPreferencesManager.saveFloatPreferences("last_longitude", 0);
        myPreferencesManager.saveIntPreferences("last_zoom", 0);
        // finish comes last so that the result set above is the one delivered.
        activity.finish();
	}
}
