/*
 * Hosts the coordinates search form inside SearchActivity. onAttach keeps the activity.
 * onCreateView inflates the form, creates the analytics tracker that the click listener later
 * reads, and wires the search button to a SearchCoordinatesClickListener with the four entry
 * fields. onPause hides the keyboard through the activity.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;

public class SearchCoordinatesFragment extends Fragment {
	final String tag = "SearchCoordinates";
	EasyTracker tracker;
	SearchActivity activity;
	View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(tag, "onAttach");
		// The cast fails for any host other than SearchActivity, and both the listener and onPause
		// rely on this field.
		this.activity = (SearchActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EditText latitudeEditTextStart, latitudeEditTextEnd, longitudeEditTextStart, longitudeEditTextEnd;
		ColorsManager colorsManager;
		Button searchButton;

		Log.d(tag, "onCreateView");
		// An older view is detached from its parent first. If inflation below fails and that same
		// view is returned again, it can then be added to a new parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(R.layout.search_coordinates, container, false);
		} catch (InflateException e) {
		}
		// The tracker is assigned before any click can happen, since the listener reads
		// fragment.tracker.
		tracker = EasyTracker.getInstance(activity);
		tracker.send(MapBuilder.createEvent("search", "coordinates search", "loads", null).build());
		if (view != null) {
			latitudeEditTextStart = (EditText) view.findViewById(R.id.search_coordinates_latitude_start1);
			latitudeEditTextEnd = (EditText) view.findViewById(R.id.search_coordinates_latitude_end1);
			longitudeEditTextStart = (EditText) view.findViewById(R.id.search_coordinates_longitude_start1);
			longitudeEditTextEnd = (EditText) view.findViewById(R.id.search_coordinates_longitude_end1);
			searchButton = (Button) view.findViewById(R.id.search_coordinates_search);
			colorsManager = new ColorsManager(activity);
			// The button takes the app's title colour from ColorsManager.
			searchButton.setBackgroundColor(colorsManager.getTitleColor());
			searchButton.setOnClickListener(new SearchCoordinatesClickListener(this, latitudeEditTextStart, latitudeEditTextEnd, longitudeEditTextStart,
					longitudeEditTextEnd));
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the fragment pauses, including when a search press
		// finishes the activity.
		activity.hideKeyboard();
	}
}
