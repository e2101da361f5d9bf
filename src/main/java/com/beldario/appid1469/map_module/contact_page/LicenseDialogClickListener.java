/*
 * View click handler with the same effect as the other license listener: every click just calls
 * showLicenseDialog on the fragment.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.view.View;

class LicenseDialogClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	LicenseDialogClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		contactPageFragment.showLicenseDialog();
	}
}
