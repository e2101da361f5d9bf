/*
 * Negative-button handler for the delete dialog that FavoriteHelper.confirmDelete builds; it does
 * nothing, so the favorite stays stored.
 */
package com.beldario.appid1469.map_module;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener{
	final FavoriteHelper helper;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	CancelListener (FavoriteHelper helper){
		this.helper = helper;
	}

}
