/*
 * Dialog button handler with an empty onClick; it keeps the fragment reference but never uses it,
 * so clicks have no effect.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	final ContactPageFragment contactPageFragment;

	DialogNoOpListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
