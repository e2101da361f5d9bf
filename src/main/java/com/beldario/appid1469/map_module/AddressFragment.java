package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.AddressVirtualTable;

import java.util.HashMap;

/**
 * Address search tab: the typed address is looked up in the guide's own address table (offline)
 * or by the geocoders (online), as the two check boxes choose.
 */
public class AddressFragment extends Fragment {
	final String tag = "AddressSearchFragment";
	EasyTracker tracker;
	SearchActivity activity;
	SearchActivity helper;
	View rootView;
	CheckBox onlineCheck, offlineCheck;
	EditText searchEdit;
	String query;
	ProgressBar loader;
	ListView listView;
	TextView hintView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(tag, "onAttach");
		this.activity = (SearchActivity) activity;
		this.helper = this.activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		tracker = EasyTracker.getInstance(activity);

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		rootView = inflater.inflate(R.layout.search_address, container, false);

		offlineCheck = (CheckBox) rootView.findViewById(R.id.search_address_offline_check);
		onlineCheck = (CheckBox) rootView.findViewById(R.id.search_address_online_check);
		searchEdit = (EditText) rootView.findViewById(R.id.search_address_edit_text);
		listView = (ListView) rootView.findViewById(R.id.search_address_listview);
		hintView = (TextView) rootView.findViewById(R.id.search_address_hint);
		loader = (ProgressBar) rootView.findViewById(R.id.search_address_loader);

		offlineCheck.setOnClickListener(new AddressFragment$1(this));
		onlineCheck.setOnClickListener(new AddressFragment$2(this));
		searchEdit.setOnEditorActionListener(new AddressFragment$3(this));
		searchEdit.setOnFocusChangeListener(new AddressFragment$4(this));
		searchEdit.addTextChangedListener(new AddressFragment$5(this));

		return rootView;
	}

	public void searchOffline() {
		new AddressFragment$8(this).execute();
	}

	public void searchOnline() {
	}

	SparseArray<HashMap<String, String>> selectFromTable(AddressVirtualTable addressTable) {
		return null;
	}

	SparseArray<HashMap<String, String>> loadFromServer() {
		return null;
	}

	/**
	 * Nothing found offline: offers the online search.
	 */
	void showNoResults() {
		listView.setAdapter(null);
		hintView.setVisibility(View.VISIBLE);
		if (offlineCheck.isChecked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(getString(R.string.search_address_nothing_offline));
			builder.setPositiveButton(getString(R.string.search_address_search_online), new AddressFragment$7(this));
			builder.setNegativeButton(getString(R.string.default_cancel), new AddressFragment$6(this));
			builder.show();
		}
	}

	public void onAddressesLoaded(Object json, int errorType) {
	}

	public void onYandexResult(String result) {
	}

	public void onBingResult(String result) {
	}

	@Override
	public void onPause() {
		super.onPause();
		if (activity != null)
			activity.hideKeyboard();
	}
}
