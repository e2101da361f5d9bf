/*
 * Dialog button handler whose onClick is empty; the stored fragment reference is never read, so a
 * click changes no state.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ContactPageFragment contactPageFragment;

	DialogCancelListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
