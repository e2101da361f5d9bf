/*
 * Click handler for the star icon in the map list. Each click sends analytics events and reads the
 * stored state of serverId. State 0 asks to confirm removal, state 2 inserts the point, and any
 * other value updates the stored row. The insert and update branches redraw the star and the
 * counter circle at once; removal does this later, in the dialog's OK handler.
 */
package com.beldario.appid1469.map_module;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

class ListFavoriteClickListener implements View.OnClickListener{
	
	final FavoriteHelper helper;
	final String serverId;
	final HashMap map;
	final ImageView icon;
	final CircleView circleView;
	final CircleSmallView circleLayout;
	final boolean animate;
	ListFavoriteClickListener(FavoriteHelper helper, String serverId, HashMap map, ImageView icon, CircleView circleView, CircleSmallView circleLayout , boolean animate)
	{
		this.helper = helper;
		this.serverId = serverId;
		this.map = map;
		this.icon = icon;
		this.circleView = circleView;
		this.circleLayout = circleLayout;
		this.animate = animate;
	}

	@Override
	public void onClick(View v) {
		if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "map list", "loads", null).build());
		
		// State 0 means already a favorite, 1 means stored but not flagged, and 2 means not
		// stored.
		int state = helper.getFavoriteState(serverId);
		if (state == 0){
			if (helper.activity != null)
				helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "map list", "delete press", null).build());
			
			// The icon and the circles go to the dialog so that its OK handler can redraw them
			// after the delete.
			helper.confirmDelete(map,
					icon, circleView, circleLayout, animate);
		} else if (state == 2){
			if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "map list", "insert press", null).build());
		
			helper.addFavorite(map);
			// Nulls for the map view and map mean no markers are reloaded from the list.
			helper.refreshFavoriteIcon(serverId, icon, null, null);
			helper.updateCircleView(circleView,  circleLayout, animate);
		} else {
			if (helper.activity != null)
			helper.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "map list", "update press", null).build());
		
			helper.updateFavorite(map);
			helper.refreshFavoriteIcon(serverId, icon, null, null);
			helper.updateCircleView(circleView,  circleLayout, animate);
		}
		
	}

}
