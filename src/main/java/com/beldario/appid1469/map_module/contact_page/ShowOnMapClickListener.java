/*
 * Click handler that logs a show-on-map event and opens the map screen for the current place,
 * passing its server id, map id and user_point value, whether the offline or online map is used,
 * and a request to center the map.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.map_module.MapActivity;

class ShowOnMapClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	ShowOnMapClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View v) {
		contactPageFragment.analyticsInstance.send(
				MapBuilder.createEvent("contact page", "routing",
						"show on map press", null).build());
		Log.d("ContactPageFragment", "user_point= "
				+ contactPageFragment.host.points[contactPageFragment.position].data.get("user_point"));
		Intent map_page = new Intent(contactPageFragment.host,
				MapActivity.class);
		map_page.putExtra("server_id",
				contactPageFragment.host.points[contactPageFragment.position].data.get("server_id"));
		// The map id is passed under the key url.
		map_page.putExtra("url",
				contactPageFragment.host.points[contactPageFragment.position].data.get("map_id"));
		map_page.putExtra("user_point",
				contactPageFragment.host.points[contactPageFragment.position].data.get("user_point"));

		// Offline map is chosen when offline_map_access is 1 or is_offline_map_paid is "0"; e.g.
		// access 0 with paid "1" gives online_map, access 1 with paid "1" gives offline_map.
		int trigger = contactPageFragment.preferences.loadIntPreferences("offline_map_access");
		String is_paid = contactPageFragment.preferences
				.loadStringPreferences("is_offline_map_paid");
		if (trigger == 1 || is_paid.equals("0")) {

			map_page.putExtra("map_trigger", "offline_map");
		} else {
			map_page.putExtra("map_trigger", "online_map");
		}
		map_page.putExtra("is_need_map_center", true);
		map_page.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// Started from the fragment rather than the host, unlike the gallery and share handlers.
		contactPageFragment.startActivity(map_page);
	}
}
