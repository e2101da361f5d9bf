/*
 * Positive-button handler for the delete dialog opened from a list. It removes the favorite,
 * redraws the star icon, updates the counter circle and, on the favourites screen, reloads the map
 * data.
 */
package com.beldario.appid1469.map_module;

import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final FavoriteHelper helper;
	final HashMap map;
	final View view;
	final CircleView circleText;
	final CircleSmallView circleLayout;
	final boolean animate;
	
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		helper.removeFavorite(map);
		// server_id is read from the same data map that removeFavorite used.
		String serverId = (String) map.get("server_id");
		// Nulls for the map view and GoogleMap mean no markers are reloaded; only the icon
		// changes.
		helper.refreshFavoriteIcon(serverId, view, null, null);
		helper.updateCircleView(circleText, circleLayout, animate);
		// The favourites screen lists only favourites and own points, so the removed one goes.
		if (helper.context instanceof FavoriteMapActivity)
			((FavoriteMapActivity) helper.context).refreshMapData();
	}
	
	DeleteConfirmListener(FavoriteHelper helper, HashMap map, View view, 
			final CircleView circleText,
			final CircleSmallView circleLayout,
			final boolean animate){
		this.helper = helper;
		this.map = map;
		this.view = view;
		this.circleText = circleText;
		this.circleLayout = circleLayout;
		this.animate = animate;
	}

}
