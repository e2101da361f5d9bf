/*
 * View click handler that only delegates to the fragment's showLicenseDialog, so all license
 * display logic lives in the fragment.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.view.View;

class LicenseClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	LicenseClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}
	
	@Override
	public void onClick(View v) {
		contactPageFragment.showLicenseDialog();
	}
}
