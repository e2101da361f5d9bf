/*
 * The address search tab inside SearchActivity, driven by text changes. An empty field shows the
 * stored history. Any text longer than three characters starts either an offline search, which
 * uses the guide's own FTS table or its server when that table is missing, or an online geocoder
 * request, as the check boxes choose. Offline results are sorted by distance and shown with one of
 * two adapters. Geocoder answers come back through onYandexResult or onBingResult and are parsed
 * there. The nested listener classes hold the fragment and change its views and fields directly.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
	/**
	 * activity and helper point to the same SearchActivity, both set in onAttach.
	 */
	SearchActivity activity;
	SearchActivity helper;
	View rootView;
	CheckBox onlineCheck, offlineCheck;
	EditText searchEdit;
	/**
	 * QueryWatcher sets the query on every change; it is null until the first keystroke.
	 */
	String query;
	ProgressBar loader;
	ListView listView;
	TextView hintView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(tag, "onAttach");
		// The cast requires the host to be a SearchActivity.
		this.activity = (SearchActivity) activity;
		this.helper = this.activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		tracker = EasyTracker.getInstance(activity);

		// A view kept from an earlier call is taken out of its old parent before a new one is
		// inflated in its place.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// Every view field is re-read from the new view, and fresh listeners are attached to it
		// below.
		rootView = inflater.inflate(R.layout.search_address, container, false);

		offlineCheck = (CheckBox) rootView.findViewById(R.id.search_address_offline_check);
		onlineCheck = (CheckBox) rootView.findViewById(R.id.search_address_online_check);
		searchEdit = (EditText) rootView.findViewById(R.id.search_address_edit_text);
		listView = (ListView) rootView.findViewById(R.id.search_address_listview);
		hintView = (TextView) rootView.findViewById(R.id.search_address_hint);
		loader = (ProgressBar) rootView.findViewById(R.id.search_address_loader);

		offlineCheck.setOnClickListener(new OfflineCheckListener(this));
		onlineCheck.setOnClickListener(new OnlineCheckListener(this));
		searchEdit.setOnEditorActionListener(new DoneActionListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.addTextChangedListener(new QueryWatcher(this));
		// The list shows the history before anything is typed.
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
		// Only rows marked user_point=1 are read, newest id first.
		SparseArray<HashMap<String, String>> points = userTable.select(new String[]{"name", "latitude", "longitude", "server_id"},
				"user_point=?", new String[]{"1"}, "id DESC");
		userTable.closeDatabase();
		listView.setAdapter(new SearchHistoryAdapter(activity, points, activity.tracker));
	}

	/** The query as an FTS prefix match, or null when it holds no letters or digits. */
	private String match() {
		// Each run of characters that are neither letters nor digits becomes one space, and the
		// trailing "*" makes the last word a prefix, so "Main St. 12" becomes "Main St 12*".
		String words = String.valueOf(query).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
		return words.equals("") ? null : words + "*";
	}

	public void searchOffline() {
		// The table or server lookup runs off the UI thread, and its rows come back to
		// showAddresses.
		new OfflineSearchTask(this).execute();
	}

	/** Asks the geocoder of the user's language for the query: Yandex in Russian, Bing otherwise. */
	public void searchOnline() {
		Location location = activity.tracker.getLocation();
		MyPreferencesManager preferences = new MyPreferencesManager(activity);
		// Without a location fix, the map centre saved in the preferences is used as the point of
		// reference.
		String latitude = location != null ? String.valueOf(location.getLatitude()) : preferences.loadStringPreferences("latitude_center");
		String longitude = location != null ? String.valueOf(location.getLongitude()) : preferences.loadStringPreferences("longitude_center");
		String language = Locale.getDefault().getLanguage();
		// The query is URL-encoded once and shared by both branches.
		String encoded = Uri.encode(query);
		if (language.equals("ru")) {
			// Yandex takes longitude first in ll, and spn=5,5 sets the span around that point; at
			// most 5 results come back.
			new MyTaskGet(activity, "AddressSearchFragment_Yandex", loader).execute(AddressYandexSearchService.BASE_URL + "/1.x/?geocode="
					+ encoded + "&format=json&ll=" + longitude + "," + latitude + "&spn=5,5&lang=" + language + "&results=5");
		} else {
			// The request object is built only to reach its keys, and one of them is picked at
			// random for each call.
			AddressBingSearchRequest request = new AddressBingSearchRequest(query, latitude + "," + longitude);
			// Bing takes latitude first in userLocation, with the device language as culture; at
			// most 5 results come back.
			new MyTaskGet(activity, "AddressSearchFragment_Bing", loader).execute(AddressBingSearchService.BASE_URL + "/REST/v1/Locations/?query="
					+ encoded + "&userLocation=" + latitude + "," + longitude + "&culture=" + language + "&key="
					+ request.keys[new Random().nextInt(request.keys.length)] + "&maxResults=5");
		}
	}

	/** The guide's own addresses that match the query, with the query as an SQL parameter. */
	SparseArray<HashMap<String, String>> selectFromTable(AddressVirtualTable addressTable) {
		String match = match();
		// A query with no letters or digits runs no SQL and returns an empty list, which then
		// shows the no-results state.
		if (match == null) {
			return new SparseArray<HashMap<String, String>>();
		}
		// The MATCH value is bound as a parameter, not put into the SQL text, and the last
		// argument caps the answer at 50 rows.
		return addressTable.select(new String[]{"msa_address", "name", "latitude", "longitude", "server_id"},
				"addr_search_virtual MATCH ?", new String[]{match}, null, null, null, "50");
	}

	/**
	 * The guide's address search on its api host (for a guide without its own address table); runs
	 * in the background task that shows its rows.
	 */
	SparseArray<HashMap<String, String>> loadFromServer() {
		// doInBackground is called directly, so the request runs on the calling OfflineSearchTask
		// thread.
		MyTaskGet task = new MyTaskGet(activity, "AddressSearchFragment");
		return toRows(task.doInBackground(Settings.MAIN_URL2 + "/api.php?action=searchAddress&query=" + Uri.encode(query)
				+ "&lang=" + Locale.getDefault().getLanguage() + "&appId=" + new Settings().getAppId(activity)));
	}

	/** The address server's answer, a list of address, name, latitude and longitude, as rows. */
	private static SparseArray<HashMap<String, String>> toRows(Object json) {
		SparseArray<HashMap<String, String>> rows = new SparseArray<HashMap<String, String>>();
		// An answer that is not an array gives no rows, and so the no-results state.
		if (json instanceof JSONArray) {
			for (Object item : (JSONArray) json) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (String key : new String[]{"address", "name", "latitude", "longitude"}) {
					// A missing key becomes the text "null". These rows have no "msa_address",
					// which later picks SearchAddressAdapter.
					row.put(key, String.valueOf(((JSONObject) item).get(key)));
				}
				rows.append(rows.size(), row);
			}
		}
		return rows;
	}

	/** The geocoder's addresses, or the offer to search offline again when there are none. */
	void showGeocoded(ArrayList<AddressResult> results) {
		// A null answer, a failed parse and an empty list all clear the list and show the hint.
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
		// The online offer appears only in offline mode; in online mode only the hint is shown.
		if (offlineCheck.isChecked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(getString(R.string.search_address_nothing_offline));
			builder.setPositiveButton(getString(R.string.search_address_search_online), new SearchOnlineListener(this));
			builder.setNegativeButton(getString(R.string.default_cancel), new DialogCancelListener(this));
			builder.show();
		}
	}

	/** The address server's answer from MyTaskGet "AddressSearchFragment" (errorType 0 when it came). */
	public void onAddressesLoaded(Object json, int errorType) {
		// A task object is made only to reuse its showAddresses on this thread. Any errorType
		// other than 0 passes null, which leads to the no-results state.
		new OfflineSearchTask(this).showAddresses(errorType == 0 ? toRows(json) : null);
	}

	public void onYandexResult(String result) {
		// A null answer skips the parser and goes straight to the hint.
		showGeocoded(result == null ? null : new YandexResultParser().parseYandexAddress(result));
	}

	public void onBingResult(String result) {
		showGeocoded(result == null ? null : new BingResultParser().parseBingAddress(result));
	}

	@Override
	public void onPause() {
		super.onPause();
		// activity is null before onAttach, so the keyboard is hidden only once a host exists.
		if (activity != null)
			activity.hideKeyboard();
	}

	static class OfflineCheckListener
	  implements View.OnClickListener
	{
	  final AddressFragment fragment;

	  OfflineCheckListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  /**
	   * Switches to offline mode: the highlight moves to the offline box and the other box gets the
	   * colour white.
	   */
	  public void onClick(View view)
	  {
	    // Each click on the box sends one analytics event.
	    this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "offline check", null).build());
	    this.fragment.onlineCheck.setChecked(false);
	    this.fragment.offlineCheck.setBackgroundColor(this.fragment.getResources().getColor(R.color.Lavender));
	    this.fragment.onlineCheck.setBackgroundColor(Color.WHITE);
	    // A click has already toggled the box, so clicking a checked offline box would leave it
	    // unchecked; setting it here keeps exactly one mode on.
	    this.fragment.offlineCheck.setChecked(true);
	  }
	}

	static class OnlineCheckListener
	  implements View.OnClickListener
	{
	  final AddressFragment fragment;

	  OnlineCheckListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  /**
	   * Switches to online mode, the mirror of the offline handler: online is highlighted and offline
	   * turns white.
	   */
	  public void onClick(View view)
	  {
	    this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "online check", null).build());
	    // The same holds for the online box, which is set checked explicitly whatever its state
	    // was before the click.
	    this.fragment.onlineCheck.setChecked(true);
	    this.fragment.onlineCheck.setBackgroundColor(this.fragment.getResources().getColor(R.color.Lavender));
	    this.fragment.offlineCheck.setBackgroundColor(Color.WHITE);
	    this.fragment.offlineCheck.setChecked(false);
	  }
	}

	static class DoneActionListener
	  implements TextView.OnEditorActionListener
	{
	  final AddressFragment fragment;

	  DoneActionListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	  {
	    boolean handled;
	    // getCurrentFocus can return null, and then this throws.
	    if (actionId == EditorInfo.IME_ACTION_DONE)
	    {
	      InputMethodManager inputManager = (InputMethodManager)this.fragment.activity.getSystemService("input_method");
	      inputManager.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), 0);
	      // Returning true consumes the Done action. Other actions return false and keep the
	      // editor's default handling.
	      handled = true;
	    }
	    else
	    {
	      handled = false;
	    }
	    return handled;
	  }
	}

	static class SearchFocusListener
	  implements View.OnFocusChangeListener
	{
	  final AddressFragment fragment;

	  SearchFocusListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  public void onFocusChange(View view, boolean hasFocus)
	  {
	    // onSearchFocus runs on every focus change, gained or lost, as long as the field is
	    // focusable in touch mode.
	    if (this.fragment.searchEdit.isFocusableInTouchMode()) {
	      this.fragment.helper.onSearchFocus();
	    }
	  }
	}

	static class QueryWatcher
	  implements TextWatcher
	{
	  final AddressFragment fragment;

	  QueryWatcher(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  public void afterTextChanged(Editable editable)
	  {
	  }

	  public void beforeTextChanged(CharSequence text, int start, int count, int after)
	  {
	  }

	  public void onTextChanged(CharSequence text, int start, int before, int count)
	  {
	    this.fragment.query = text.toString();
	    // An event is sent only when the length is exactly six, so typing past six and deleting
	    // back to it sends another.
	    if (this.fragment.query.length() == 6) {
	      this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search by name", this.fragment.query, null).build());
	    }
	    // Clearing the field brings back the history list.
	    if (this.fragment.query.length() == 0) {
	      this.fragment.showHistory();
	    }
	    // Lengths 1 to 3 start nothing and leave the last list on screen. From 4 characters on,
	    // each change starts a new search, so "Park" searches and "Par" does not.
	    if (this.fragment.query.length() > 3) {
	      if (this.fragment.offlineCheck.isChecked()) {
	        this.fragment.searchOffline();
	      }
	      else {
	        this.fragment.searchOnline();
	      }
	    }
	  }
	}

	static class DialogCancelListener
	  implements DialogInterface.OnClickListener
	{
	  final AddressFragment fragment;

	  DialogCancelListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  /**
	   * The negative button only lets the dialog close.
	   */
	  public void onClick(DialogInterface dialog, int which)
	  {
	  }
	}

	static class SearchOnlineListener
	  implements DialogInterface.OnClickListener
	{
	  final AddressFragment fragment;

	  SearchOnlineListener(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  public void onClick(DialogInterface dialog, int which)
	  {
	    // Searches online with the current query, leaving both check boxes as they are.
	    this.fragment.searchOnline();
	  }
	}

	static class OfflineSearchTask extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>>
	{
	  final AddressFragment fragment;

	  OfflineSearchTask(AddressFragment fragment)
	  {
	    this.fragment = fragment;
	  }

	  protected SparseArray<HashMap<String, String>> doInBackground(Void... params)
	  {
	    // Runs on the task's background thread; the database or network work happens here.
	    return queryAddresses(params);
	  }

	  protected SparseArray<HashMap<String, String>> queryAddresses(Void[] params)
	  {
	    AddressVirtualTable addressTable = new AddressVirtualTable(this.fragment.activity, this.fragment.activity.mainDbFileName);
	    SparseArray result;
	    // Checking without creating means a guide without the table asks its server, instead of
	    // getting an empty new table.
	    if (addressTable.isTableExistsWithoutCreating())
	      result = this.fragment.selectFromTable(addressTable);
	    else
	      result = this.fragment.loadFromServer();
	    // The table handle is closed in both branches, including the server branch, which didn't
	    // query it.
	    addressTable.closeDatabase();
	    return result;
	  }

	  protected void showAddresses(SparseArray<HashMap<String, String>> result)
	  {
	    // This runs on the UI thread, called from onPostExecute or from onAddressesLoaded.
	    this.fragment.loader.setVisibility(View.GONE);
	    MyPreferencesManager preferencesManager = new MyPreferencesManager(this.fragment.activity);
	    MapSorter mapSorter = new MapSorter(preferencesManager);
	    if ((result != null) && (result.size() > 0))
	    {
	      // Only rows from the own table carry "msa_address", so the first row decides which
	      // adapter fits.
	      if (result.get(0).get("msa_address") != null)
	      {
	        Log.d("AddressSearchFragment", "result.size() = " + result.size());
	        // MapSorter orders the rows against the tracker's current location before they reach
	        // the adapter.
	        OwnTableAddressAdapter ownTableAdapter = new OwnTableAddressAdapter(this.fragment.activity, mapSorter.sortItems(this.fragment.activity.tracker.getLocation(), result));
	        this.fragment.listView.setAdapter(ownTableAdapter);
	      }
	      else
	      {
	        SearchAddressAdapter searchAdapter = new SearchAddressAdapter(this.fragment.activity, mapSorter.sortItems(this.fragment.activity.tracker.getLocation(), result));
	        this.fragment.listView.setAdapter(searchAdapter);
	      }
	    }
	    else
	      this.fragment.showNoResults();
	  }

	  protected void onPostExecute(SparseArray<HashMap<String, String>> result)
	  {
	    showAddresses(result);
	  }

	  protected void onPreExecute()
	  {
	    // The no-results hint is hidden while a search runs, and the loader is shown until
	    // showAddresses hides it.
	    if (this.fragment.hintView != null)
	      this.fragment.hintView.setVisibility(View.GONE);
	    this.fragment.loader.setVisibility(View.VISIBLE);
	  }
	}
}
