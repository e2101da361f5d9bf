/*
 * Handles a tap on a category header in the object search list. It logs the finish-category
 * analytics event through the adapter's tracker, then opens that category's map with
 * IntentChooser, passing the item's map_id and the header's map name.
 */
package com.beldario.appid1469.map_module;

import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.helper.IntentChooser;

import java.util.HashMap;

class SearchPoiCategoryClickListener implements View.OnClickListener {
	final SearchPoiAdapter adapter;
	final HashMap item;
	final String mapName;

	SearchPoiCategoryClickListener(SearchPoiAdapter adapter, HashMap item, String mapName) {
		this.adapter = adapter;
		this.item = item;
		this.mapName = mapName;
	}

	@Override
	public void onClick(View v) {
		adapter.tracker.send(MapBuilder
				.createEvent("search", "poi search by name", "finish search category", null).build());
		// Unlike an object row, this neither sets a result nor finishes SearchActivity.
		new IntentChooser(adapter.context, "map", (String) item.get("map_id"), mapName);
	}
}
