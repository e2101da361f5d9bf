/*
 * Handles a tap on a category row. Inside EasyMapActivity it lets the adapter switch the map in
 * place. Anywhere else it logs an analytics event labelled with the category name and opens the
 * map through IntentChooser.
 */
package com.beldario.appid1469.map_module;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import java.util.HashMap;

class SearchPoiCategoriesClickListener implements View.OnClickListener {
	final SearchPoiCategoriesAdapter adapter;
	final HashMap item;
	final Object name;

	SearchPoiCategoriesClickListener(SearchPoiCategoriesAdapter adapter, HashMap item, Object name) {
		this.adapter = adapter;
		this.item = item;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		String mapId = (String) item.get("map_id");
		if (adapter.context instanceof EasyMapActivity) {
			adapter.selectMapId(mapId);
		} else {
			EasyTracker.getInstance(adapter.context).send(
					MapBuilder.createEvent("search_category", "button_press",
							(String) item.get("map_name"), null).build());
			// The event is sent even when the name is null, but no map is opened in that case.
			if (name != null) {
				// IntentChooser is created only for the work its constructor does, and the
				// instance is not kept.
				new IntentChooser(adapter.context, "map", mapId, name.toString());
			}
		}
	}
}
