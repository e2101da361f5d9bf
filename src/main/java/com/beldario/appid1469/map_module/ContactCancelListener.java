/*
 * Negative-button handler for the contact page delete dialog; it does nothing, so the favorite
 * stays.
 */
package com.beldario.appid1469.map_module;

import android.content.DialogInterface;

class ContactCancelListener implements DialogInterface.OnClickListener{
	final ContactFavoriteClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	ContactCancelListener (ContactFavoriteClickListener owner){
		this.owner = owner;
	}

}
