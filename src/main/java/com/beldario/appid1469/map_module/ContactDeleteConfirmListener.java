/*
 * Positive-button handler for the contact page delete dialog: it removes the favorite, redraws the
 * button that was clicked and the markers of the owner's map view or GoogleMap, then refreshes the
 * host's list.
 */
package com.beldario.appid1469.map_module;

import android.content.DialogInterface;
import android.view.View;

class ContactDeleteConfirmListener implements DialogInterface.OnClickListener{
	
	final ContactFavoriteClickListener owner;
	final View view;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.helper.removeFavorite(owner.map);
		owner.helper.refreshFavoriteIcon(owner.serverId, view, owner.view, owner.googleMap);
		// Only a BaseMapActivity host has a mapViewHelper; any other context skips this step, and
		// so does a null helper.
		if (owner.helper.context instanceof BaseMapActivity){
			BaseMapActivity parent = (BaseMapActivity) owner.helper.context;
			if (parent.mapViewHelper  != null)
				parent.mapViewHelper.refresh();
		}
		
	}
	ContactDeleteConfirmListener (ContactFavoriteClickListener owner, View view){
		this.owner = owner;
		this.view = view;
	}

}
