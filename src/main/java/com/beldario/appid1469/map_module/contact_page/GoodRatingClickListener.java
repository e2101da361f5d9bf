/*
 * Click handler for a positive vote on the current place: it accepts one vote, stores it in
 * preferences, updates the shown count and local markers table, and posts the vote to the server.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.ContentValues;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.MyTaskPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class GoodRatingClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	GoodRatingClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		// Only an unrated place (state 0) takes the vote; once this handler or the bad-rating one
		// sets the state to 1 or -1, later clicks are ignored.
		if (contactPageFragment.ratingState == 0) {
			contactPageFragment.analyticsInstance.send(MapBuilder
					.createEvent("contact page", "rating", "add good", null).build());
			contactPageFragment.ratingState = 1;
			// Saved per place, e.g. serverId 42 gives key contact_page_fragment_is_rated42 holding
			// 1.
			contactPageFragment.preferences.saveIntPreferences(
					"contact_page_fragment_is_rated" + contactPageFragment.serverId,
					contactPageFragment.ratingState);

			if (contactPageFragment.host.pageCount > 0) {
				// Shows ratingPlus plus one, e.g. 7 becomes 8, and writes that same value to the
				// markers row whose server_id matches, before the host reloads its markers.
				contactPageFragment.goodRatingText.setText(String
						.valueOf(contactPageFragment.ratingPlus + 1));
				MarkersTable mtable = new MarkersTable(
                        contactPageFragment.host,
						contactPageFragment.host.mainDbFileName);
				ContentValues cv = new ContentValues();
				cv.put("ratingPlus", contactPageFragment.ratingPlus + 1);
				mtable.update(cv, "server_id=?",
						new String[] { contactPageFragment.serverId });
				mtable.closeDatabase();
				contactPageFragment.host.reloadMarkers();
			} else {
				// With no pages the label is simply set to 1 and the database is left alone.
				contactPageFragment.goodRatingText.setText("1");
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "rating"));
			// The server receives add=1, type rating and the place's server id.
			nameValuePairs.add(new BasicNameValuePair("add", "1"));
			nameValuePairs.add(new BasicNameValuePair("server_id",
					contactPageFragment.serverId));
			MyTaskPost addRatingToServer = new MyTaskPost(
					contactPageFragment.host, "add_rating_to_object",
					nameValuePairs, null);
			addRatingToServer.execute("http://maps.example/map/api/saveDataFromApp");

		}
	}
}
