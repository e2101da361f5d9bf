/*
 * Click handler that logs a share analytics event and sends the current place as plain text
 * through the system send action.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class ShareClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	ShareClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		contactPageFragment.analyticsInstance.send(
				MapBuilder.createEvent("contact page", "share press",
						"share press", null).build());
		Intent share_page = new Intent();
		share_page.setAction(Intent.ACTION_SEND);
		// Text comes from the host's point at the fragment's position, e.g. name Mill, latitude
		// 50.1 and longitude 14.4 give Mill (50.1, 14.4).
		share_page.putExtra(
				Intent.EXTRA_TEXT,
				contactPageFragment.host.points[contactPageFragment.position].data.get("name") + " ("
						+ contactPageFragment.host.points[contactPageFragment.position].data.get("latitude")
						+ ", "
						+ contactPageFragment.host.points[contactPageFragment.position].data.get("longitude")
						+ ")");
		share_page.setType("text/plain");
		// Started from the host activity without expecting a result.
		contactPageFragment.host.startActivity(share_page);
	}
}
