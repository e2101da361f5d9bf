/*
 * Click handler that logs an add-review analytics event and opens the review screen for the
 * current place, passing along its server id.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.map_module.AddReviewActivity;

class AddReviewClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	AddReviewClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		Log.d("ContactPageFragment", "Click A");
		contactPageFragment.analyticsInstance.send(
				MapBuilder.createEvent("contact page", "review",
						"add review press", null).build());
		Log.d("ContactPageFragment", "Click B");
		Intent add_review = new Intent(contactPageFragment.host,
				AddReviewActivity.class);
		add_review.putExtra("server_id", contactPageFragment.serverId);
		Log.d("ContactPageFragment", "Click C = " + contactPageFragment.serverId);
		// Started from the fragment rather than from the host, unlike the photo picker, so the
		// result for request code 1846 goes to the fragment's own result callback.
		contactPageFragment.startActivityForResult(add_review, 1846);
	}
}
