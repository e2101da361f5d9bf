/*
 * Base screen for the app's secondary activities. It builds a navigation drawer whose list holds a
 * banner header and menu rows read from a database table, and it sets the action bar title. It
 * also counts launches to show a rate-the-app dialog and to request a full-screen ad every fifth
 * creation, and it reports usage to Google Analytics. Subclasses supply the title through
 * setActionBarTitle and may be EasyMapActivity, which the menu click path and onResume treat
 * specially. The counters are kept in MyPreferencesManager, so they persist between launches.
 */
package com.beldario.appid1469.helper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.LeftMenu;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.menu.LeftMenuAdapter;

import java.util.HashMap;

public abstract class SubActivity extends AppCompatActivity implements SubInterface {
	final String LOG_TAG = "SubActivity";
	private InterstitialAd interstitial;
	/**
	 * Launch count loaded from "sub_activity_counter" in onCreate; the rate dialog fires when it
	 * reaches a multiple of 7.
	 */
	private int activityCounter = 0;
	// Идентификатор -номер рекламного блока
	private String tempAdmobNumber = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public MyPreferencesManager myPreferencesManager;
	/**
	 * Cycles from 0 to 4 across creations and is saved back as "ads_counter"; see the ad block at
	 * the end of onCreate.
	 */
	private int adsCounter;
	private String admobNumberForSingleGuide = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Stays 0 until the user accepts the rate prompt; the dialog's OK button sets it to 1, which
	 * stops further prompts.
	 */
	int isNeedAskRateApp;
	public EasyTracker easyTracker;
	public DrawerLayout mDrawer;
	/**
	 * Database file name from Settings; LeftMenu reads the drawer rows from it.
	 */
	public String mainDbFileName = "";
	/**
	 * Called by onCreate only when the launching intent carries no "title" extra.
	 */
	public abstract void setActionBarTitle();

	/**
	 * This method set from sub class
	 */
	@SuppressWarnings("unused")
	public void loadLeftMenu(){};
	
	/**
	 * Builds the drawer header from two stored preferences: the banner image URL, loaded with
	 * Picasso, and the author caption. An empty URL hides the whole image frame rather than
	 * leaving a blank slot. The button row and its separator are always made visible, and tapping
	 * the row hands "link_to_single_guide" to IntentChooser.
	 */
	private View getHeader() {
		String headerImagePath = myPreferencesManager.loadStringPreferences("top_banner_url");
		String headerText = myPreferencesManager.loadStringPreferences("banner_author");
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = mInflater.inflate(R.layout.drawer_header_for_offlinemaps, null,
				false);
		ImageView headerImage = (ImageView) header.findViewById(R.id.drawer_header_for_offlinemaps_image);
		FrameLayout headerImageFrame = (FrameLayout) header.findViewById(R.id.drawer_header_for_image_frame);

		if (!headerImagePath.equals("")) {
			Picasso.with(this).load(headerImagePath).into(headerImage);
		} else {
			headerImageFrame.setVisibility(View.GONE);
		}

		TextView headerTextView = (TextView) header.findViewById(R.id.drawer_header_for_offlinemaps_author);
		headerTextView.setText(headerText);

		LinearLayout disableAd = (LinearLayout) header
				.findViewById(R.id.drawer_header_for_offlinemaps_button);
		disableAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new IntentChooser(SubActivity.this, "link_to_single_guide", "com.beldario.cityguides", "");
			}
		});

		FrameLayout disableAdSeparator = (FrameLayout) header
				.findViewById(R.id.drawer_header_for_offlinemaps_separator);
		disableAd.setVisibility(View.VISIBLE);
		disableAdSeparator.setVisibility(View.VISIBLE);
		return header;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before super.onCreate and setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		myPreferencesManager = new MyPreferencesManager(this);

		setContentView(R.layout.drawer_n_activity);

		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		Settings settings = new Settings();
		mainDbFileName = settings.getDbFileName(this);

		final ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Add the header to the list view
		mDrawerList.addHeaderView(getHeader());

		/**
		 * create menu
		 */
		final LeftMenu leftMenu = new LeftMenu(this, mainDbFileName);
		// Without the table the list gets no adapter and no click handler, so the drawer shows
		// only the header.
		if (leftMenu.isTableExists()) {
			String[] columns = new String[] { "item_name", "item_type", "item_url", "button_id" };
			SparseArray<HashMap<String, String>> menuTemp = leftMenu.select(columns, "button_index ASC");

			final SparseArray<HashMap<String, String>> sortedItems = new SparseArray<HashMap<String, String>>();
			// Starts at 0 because sortedItems is empty. It advances only when a row is kept, so
			// skipped rows leave no gaps; if row 0 is filtered out, the offers row takes slot 0.
			int count = sortedItems.size();
			// Loops one past the menu row count because a synthetic "offers" row is inserted at
			// slot 1; for i > 1 the source row is i - 1, so rows 0,1,2 from the database land
			// around it as 0,offers,1,2. An empty table gives the offers row alone.
			for (int i = 0; i < (menuTemp.size() + 1); i++) {
				if (i == 1 || menuTemp.size() == 0) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("item_name", getString(R.string.offers));
					hm.put("item_type", "invitation");
					hm.put("item_url", "");
					sortedItems.append(count, hm);
				} else {
					HashMap<String, String> hm = menuTemp.get((i == 0) ? i : i - 1);
					// Rows of type map, flights, map_editable, search, routing, link and review
					// are dropped from the drawer, and all other types keep their order.
					if (!hm.get("item_type").equals("map") && !hm.get("item_type").equals("flights")
							&& !hm.get("item_type").equals("map_editable")
							&& !hm.get("item_type").equals("search") && !hm.get("item_type").equals("routing")) {
						if (hm.get("item_type").equals("link")) {
							continue;
						}
						if (hm.get("item_type").equals("review")) {
							continue;
						}
						sortedItems.append(count, hm);
					} else {
						continue;
					}
				}
				count++;
			}

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("item_name", getString(R.string.disable_advertising));
			hm.put("item_type", "premium_access");
			hm.put("item_url", "");
			// The disable-advertising row goes last, after the offers row, so an empty table still
			// yields two entries.
			sortedItems.append(sortedItems.size(), hm);

			if (sortedItems.size() != 0) {
				mDrawerList.setAdapter(new LeftMenuAdapter(this, sortedItems));
				mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						mDrawer.closeDrawers();

						// because header has position 0!
						if (position != 0) {
							// Subtracting one maps the list row back to its sortedItems key,
							// because the header takes position 0; for example, tapping position 2
							// opens key 1.
							HashMap<String, String> temp = sortedItems.get((position) - 1);

							Log.d(LOG_TAG, "position = " + position);

							String url = temp.get("item_url");
							easyTracker.send(MapBuilder.createEvent("left_menu", "item press", "item press", null).build());
							String mapType = temp.get("item_type");
							String itemName = temp.get("item_name");
							// Type "map" goes through showPointsToMap, and every other type,
							// including invitation and premium_access, is resolved by
							// IntentChooser.
							if (mapType.equals("map")) {
								showPointsToMap(mapType, url, itemName);
							} else {
								new IntentChooser(SubActivity.this, mapType, url, itemName);
							}
						}
					}
				});

			}

		}
		leftMenu.closeDatabase();

		// Add Google analytics
		easyTracker = EasyTracker.getInstance(this);

		// An interstitial is requested only when is_show_ads is "1" and offline_map_access is 0.
		String isShowAds = myPreferencesManager.loadStringPreferences("is_show_ads");
		String admobNumber = myPreferencesManager.loadStringPreferences("admob_number");
		int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");

		adsCounter = myPreferencesManager.loadIntPreferences("ads_counter");

		// Set the action bar title
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// A "title" extra from the launching intent overrides the subclass title.
				String subActivityTitle = getIntent().getStringExtra("title");
				if (subActivityTitle != null) {
					actionBar.setTitle(subActivityTitle);
				} else {
					setActionBarTitle();
				}
			}
		}

		/**
		 * show app rate every X times
		 */
		activityCounter = myPreferencesManager.loadIntPreferences("sub_activity_counter");
		isNeedAskRateApp = myPreferencesManager.loadIntPreferences("is_need_ask_rate_app");
		// Incremented and stored on every creation, whether or not a dialog appears; for example,
		// the 7th, 14th and 21st creations prompt while isNeedAskRateApp is still 0.
		activityCounter++;
		myPreferencesManager.saveIntPreferences("sub_activity_counter", activityCounter);

		if (isNeedAskRateApp == 0) {
			if (activityCounter % 7 == 0) {
				easyTracker.send(MapBuilder.createEvent("rate it", "show", "loads", null).build());
				AlertDialog.Builder ad = new AlertDialog.Builder(SubActivity.this);
				ad.setMessage(getResources().getString(R.string.rate_the_app));
				ad.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						easyTracker.send(MapBuilder.createEvent("rate it", "ok click", "loads", null).build());

						// Accepting stores the flag so later creations never prompt again;
						// cancelling leaves it at 0, so the prompt returns at the next multiple of
						// 7.
						isNeedAskRateApp = 1;
						myPreferencesManager.saveIntPreferences("is_need_ask_rate_app", isNeedAskRateApp);
						// Opens this package's store page through the market scheme; a device with
						// nothing to handle it raises ActivityNotFoundException, which is answered
						// with a toast.
						String generalPackage = "market://details?id=" + getApplicationContext().getPackageName();
						Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(generalPackage));
						try {
							startActivity(goToMarket);
						}
						catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), "Sorry, you haven't Google Play!",
									Toast.LENGTH_LONG).show();
						}
					}
				});
				ad.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						easyTracker.send(MapBuilder.createEvent("rate it", "cancel click", "loads", null).build());
					}
				});

				ad.show();
			}
		}

		// Trace: a stored 0, 1, 2 or 3 becomes 1, 2, 3 or 4, while a stored 4 triggers the ad
		// attempt and resets to 0, so an attempt comes on every fifth creation. The reset happens
		// even when ads are disabled.
		if (adsCounter == 4) {
			if (isShowAds.equals("1") && offlineMapAccess == 0) {
				Log.d(LOG_TAG, "Показ рекламы включен");
				// Создаем полноэкранное объявление
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(admobNumber);
				// Создаем запрос к рекламному сервису AdMob
				AdRequest adRequest = new AdRequest.Builder().build();
				// Выполняем запрос к рекламному сервису
				interstitial.loadAd(adRequest);
				// Подготавливаем обработчик событий от рекламы
				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
			}
			adsCounter = 0;
		} else {
			adsCounter++;
		}
		myPreferencesManager.saveIntPreferences("ads_counter", adsCounter);
	}

	/**
	 * interstitial stays null unless the ad block in onCreate ran, so this must only be called
	 * after that; isLoaded keeps it from showing an ad that is not ready.
	 */
	public  void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * The home button finishes this activity, returning to whatever lies beneath it, rather than
	 * navigating to a declared parent.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(LOG_TAG, "home click");
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Change bar title color
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Applied on every resume rather than once in onCreate, so the bar colour follows the
			// current ColorsManager value.
			ColorsManager colorsManager = new ColorsManager(this);
			int actionBarColor = colorsManager.getTitleColor();
			actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

			// EasyMapActivity gets no up arrow; every other subclass does.
			if (!(this instanceof EasyMapActivity)) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		 }
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so analytics records when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Inside EasyMapActivity, the place list pl_id is loaded and drawn on the existing map and the
	 * drawer is closed, with no new screen. From any other subclass, the type, id and title go to
	 * IntentChooser.
	 */
	final void showPointsToMap(String type, String pl_id, String title) {
		if (this instanceof EasyMapActivity) {
			EasyMapActivity mActivity = (EasyMapActivity) this;
			mActivity.loadPlaceList(pl_id);
			mActivity.showPlacesOnMap();
			mActivity.mDrawer.closeDrawers();

		} else {
			new IntentChooser(this, type, pl_id, title);

		}

	}
}
