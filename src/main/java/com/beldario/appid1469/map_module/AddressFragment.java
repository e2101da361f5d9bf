package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.net.Uri;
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
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.network.address_search.AddressBingSearchRequest;
import com.beldario.appid1469.network.address_search.AddressBingSearchService;
import com.beldario.appid1469.network.address_search.AddressYandexSearchService;
import com.beldario.appid1469.network.address_search.BingResultParser;
import com.beldario.appid1469.network.address_search.YandexResultParser;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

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
		showHistory();

		return rootView;
	}

	/**
	 * The earlier picks: the user points that the address and coordinate searches stored, with
	 * their distance.
	 */
	void showHistory() {
		UserTable userTable = new UserTable(activity);
		userTable.createTableIfNotExists();
		SparseArray<HashMap<String, String>> points = userTable.select(new String[]{"name", "latitude", "longitude", "server_id"},
				"user_point=?", new String[]{"1"}, "id DESC");
		userTable.closeDatabase();
		listView.setAdapter(new SearchHistoryAdapter(activity, points, activity.tracker));
	}

	/** The query as an FTS prefix match, or null when it holds no letters or digits. */
	private String match() {
		String words = String.valueOf(query).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
		return words.equals("") ? null : words + "*";
	}

	public void searchOffline() {
		new AddressFragment$8(this).execute();
	}

	/** Asks the geocoder of the user's language for the query: Yandex in Russian, Bing otherwise. */
	public void searchOnline() {
		Location location = activity.tracker.getLocation();
		MyPreferencesManager preferences = new MyPreferencesManager(activity);
		String latitude = location != null ? String.valueOf(location.getLatitude()) : preferences.loadStringPreferences("latitude_center");
		String longitude = location != null ? String.valueOf(location.getLongitude()) : preferences.loadStringPreferences("longitude_center");
		String language = Locale.getDefault().getLanguage();
		String encoded = Uri.encode(query);
		if (language.equals("ru")) {
			new MyTaskGet(activity, "AddressSearchFragment_Yandex", loader).execute(AddressYandexSearchService.BASE_URL + "/1.x/?geocode="
					+ encoded + "&format=json&ll=" + longitude + "," + latitude + "&spn=5,5&lang=" + language + "&results=5");
		} else {
			AddressBingSearchRequest request = new AddressBingSearchRequest(query, latitude + "," + longitude);
			new MyTaskGet(activity, "AddressSearchFragment_Bing", loader).execute(AddressBingSearchService.BASE_URL + "/REST/v1/Locations/?query="
					+ encoded + "&userLocation=" + latitude + "," + longitude + "&culture=" + language + "&key="
					+ request.keys[new Random().nextInt(request.keys.length)] + "&maxResults=5");
		}
	}

	/** The guide's own addresses that match the query, with the query as an SQL parameter. */
	SparseArray<HashMap<String, String>> selectFromTable(AddressVirtualTable addressTable) {
		String match = match();
		if (match == null) {
			return new SparseArray<HashMap<String, String>>();
		}
		return addressTable.select(new String[]{"msa_address", "name", "latitude", "longitude", "server_id"},
				"addr_search_virtual MATCH ?", new String[]{match}, null, null, null, "50");
	}

	/**
	 * The guide's address search on its api host (for a guide without its own address table); runs
	 * in the background task that shows its rows.
	 */
	SparseArray<HashMap<String, String>> loadFromServer() {
		MyTaskGet task = new MyTaskGet(activity, "AddressSearchFragment");
		return toRows(task.doInBackground(Settings.MAIN_URL2 + "/api.php?action=searchAddress&query=" + Uri.encode(query)
				+ "&lang=" + Locale.getDefault().getLanguage() + "&appId=" + new Settings().getAppId(activity)));
	}

	/** The address server's answer, a list of address, name, latitude and longitude, as rows. */
	private static SparseArray<HashMap<String, String>> toRows(Object json) {
		SparseArray<HashMap<String, String>> rows = new SparseArray<HashMap<String, String>>();
		if (json instanceof JSONArray) {
			for (Object item : (JSONArray) json) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (String key : new String[]{"address", "name", "latitude", "longitude"}) {
					row.put(key, String.valueOf(((JSONObject) item).get(key)));
				}
				rows.append(rows.size(), row);
			}
		}
		return rows;
	}

	/** The geocoder's addresses, or the offer to search offline again when there are none. */
	void showGeocoded(ArrayList<AddressResult> results) {
		if (results == null || results.isEmpty()) {
			listView.setAdapter(null);
			hintView.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.GONE);
			listView.setAdapter(new SearchByAddressAdapter(activity, results, query, query, activity.tracker));
		}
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

	/** The address server's answer from MyTaskGet "AddressSearchFragment" (errorType 0 when it came). */
	public void onAddressesLoaded(Object json, int errorType) {
		new AddressFragment$8(this).showAddresses(errorType == 0 ? toRows(json) : null);
	}

	public void onYandexResult(String result) {
		showGeocoded(result == null ? null : new YandexResultParser().parseYandexAddress(result));
	}

	public void onBingResult(String result) {
		showGeocoded(result == null ? null : new BingResultParser().parseBingAddress(result));
	}

	@Override
	public void onPause() {
		super.onPause();
		if (activity != null)
			activity.hideKeyboard();
	}
}
