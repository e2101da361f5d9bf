/*
 * Click handler for the favorite button on the contact page. Each click first sends a "loads"
 * analytics event, then reads the stored state of serverId and branches on it. State 0 opens a
 * confirmation dialog whose OK runs ContactDeleteConfirmListener; state 2 inserts the point; any
 * other value updates the stored row. The insert and update branches then redraw the button and
 * reload the markers of the map passed in at construction.
 */
package com.beldario.appid1469.map_module;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1469.R;

import java.util.HashMap;

class ContactFavoriteClickListener implements View.OnClickListener{
	
	final FavoriteHelper helper;
	final String serverId;
	final HashMap map;
	final View view;
	final GoogleMap googleMap;
	
	ContactFavoriteClickListener(FavoriteHelper helper, String serverId, HashMap map, View view, GoogleMap googleMap)
	{
		this.helper = helper;
		this.serverId = serverId;
		this.map = map;
		this.view = view;
		this.googleMap  = googleMap;
	}

	@Override
	public void onClick(final View v) {
		// activity is set only when the helper's context is a SubActivity, so otherwise no
		// analytics events are sent.
		if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "contact page", "loads", null).build());
		
		// State 0 means already a favorite, 1 means stored but not flagged, and 2 means not stored
		// or no user table yet.
		int state = helper.getFavoriteState(serverId);
		if (state == 0){
			if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "contact page", "delete press", null).build());
		
			final AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
			builder.setMessage(helper.context.getString(R.string.default_are_you_sure));
			// The clicked view v goes to the dialog handler so that it can redraw this button
			// after the row is deleted.
			builder.setPositiveButton(helper.context.getString(R.string.default_ok),
					new ContactDeleteConfirmListener(this, v));		
			builder.setNegativeButton(helper.context.getString(R.string.default_cancel), new ContactCancelListener(this));
			builder.show();
		} else if (state == 2){
			if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "contact page", "insert press", null).build());
		
			// After the write, view is the map view and googleMap the online map;
			// refreshFavoriteIcon uses them to decide which markers to reload.
			helper.addFavorite(map);
			helper.refreshFavoriteIcon(serverId, v, view, googleMap);
		} else {
			if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "contact page", "update press", null).build());
		
			helper.updateFavorite(map);
			helper.refreshFavoriteIcon(serverId, v, view, googleMap);
		}
		
	}

}
