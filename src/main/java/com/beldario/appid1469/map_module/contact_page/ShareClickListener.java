package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.google.b.a.a.ak;

class ShareClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	ShareClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		contactPageFragment.tracker.a(
				ak.a("contact page", "share press",
						"share press", null).a());
		Intent share_page = new Intent();
		share_page.setAction(Intent.ACTION_SEND);
		// Shared as "name (lat, lon)", for example "Cafe (50.1, 14.4)"; missing properties show as
		// "null".
		share_page.putExtra(
				Intent.EXTRA_TEXT,
				contactPageFragment.hostActivity.markers[contactPageFragment.markerIndex].properties.get("name") + " ("
						+ contactPageFragment.hostActivity.markers[contactPageFragment.markerIndex].properties.get("latitude")
						+ ", "
						+ contactPageFragment.hostActivity.markers[contactPageFragment.markerIndex].properties.get("longitude")
						+ ")");
		share_page.setType("text/plain");
		contactPageFragment.hostActivity.startActivity(share_page);
	}
}
