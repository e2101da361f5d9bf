/*
 * Hosts three search modes (points of interest, address, coordinates) as fragments in one
 * container, switched by three tab views. The searchType string is the shared state: each tab
 * click changes it only when it differs, then showFragment recolours the tabs and replaces the
 * fragment to match. All three fragments are built once in onCreate and reused on every switch.
 * onCreate must set up the tabs, containers, fragments, fragment manager and title colour before
 * its final showFragment call, which displays the POI tab by default. Back and Up can return to
 * MainActivity when the launching intent asks for it.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.MainActivity;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.helper.TipTabActivity;

import java.util.logging.Logger;

/**
 *  The activity uses a fragment to search for different types of locations:
 * - search in Points Of Interest layer
 * - use keyword to search for something (address/street/location)
 * - search for points using latitude and longitude
 */

public class SearchActivity extends SubActivity {

    // Search type:
    // - POI - Points Of Interest layer
    // - address - use keyword to search for something (address/street/location)
    // - coordinates - use latitude and longitude
    String searchType = "POI"; 
    /**
     * Filled from the "master_type" intent extra in onCreate, so it is null when the extra is
     * absent.
     */
    String masterType = "";
    
    final String tag = "SearchActivity";

    /**
     * One instance of each fragment lives for the activity's lifetime and is swapped in and out of
     * the same container.
     */
    SearchPoiFragment poiFragment;
    SearchCoordinatesFragment coordinatesFragment;
    public AddressFragment addressFragment;
    FragmentManager fragmentManager;
    FrameLayout fragmentContainer;
    LinearLayout poiContainer, addressContainer, coordinatesContainer;
    TextView poiTab, addressTab, coordinatesTab;
    /**
     * Set in onCreate before any tab is coloured; the select*Tab methods read it.
     */
    int titleColor;

    ActivityTracker tracker;
    boolean backToMainMenu;
    MyPreferencesManager preferences;

    EasyTracker analytics;

    Logger logger = Helper.getMyLog(SearchActivity.class.getName()); 


    /**
     * Changes tab's color when the user selects the tab for searching in Points Of Interest layer.
     */
    private void selectPoiTab() {
        // The selected tab's container turns white, and the other two keep the title colour.
        poiContainer.setBackgroundColor(Color.WHITE);
        addressContainer.setBackgroundColor(titleColor);
        coordinatesContainer.setBackgroundColor(titleColor);
        // Alpha 255 is fully opaque; the 153 used for unselected labels is 60% of 255, so those
        // labels are dimmed white.
        poiTab.setTextColor(Color.argb(255, 255, 255, 255));
        addressTab.setTextColor(Color.argb(153, 255, 255, 255));
        coordinatesTab.setTextColor(Color.argb(153, 255, 255, 255));
    }
    
    /**
     * Changes tab's color when the user selects the tab for searching using coordinates.
     */
    private void selectCoordinatesTab() {
        poiContainer.setBackgroundColor(titleColor);
        addressContainer.setBackgroundColor(titleColor);
        coordinatesContainer.setBackgroundColor(Color.WHITE);
        poiTab.setTextColor(Color.argb(153, 255, 255, 255));
        addressTab.setTextColor(Color.argb(153, 255, 255, 255));
        coordinatesTab.setTextColor(Color.argb(255, 255, 255, 255));
    }
    
    /**
     * Changes tab's color when the user selects the tab for searching addresses.
     */
    private void selectAddressTab() {
        poiContainer.setBackgroundColor(titleColor);
        addressContainer.setBackgroundColor(Color.WHITE);
        coordinatesContainer.setBackgroundColor(titleColor);
        poiTab.setTextColor(Color.argb(153, 255, 255, 255));
        addressTab.setTextColor(Color.argb(255, 255, 255, 255));
        coordinatesTab.setTextColor(Color.argb(153, 255, 255, 255));
    }
    
    /**
     * Shows tip for first time user.
     */
    private void showTipIfFirstTime() {
        // A stored value of 0 launches TipTabActivity with tip_key 1; any other value skips the
        // tip.
        int tipVisible = preferences.loadIntPreferences("tip_tab_key_search");
        if (tipVisible == 0) {
            Intent intent = new Intent(this, TipTabActivity.class);
            intent.putExtra("tip_key", 1);
            startActivity(intent);
        }
    }

    /**
     * Changes the associated fragment to one of the search modes.
     */
    public void showFragment() {
        Log.d(tag, "replaceFragment");
        // The container's views are cleared without a layout pass before the transaction puts the
        // chosen fragment in.
        fragmentContainer.removeAllViewsInLayout();
        
        // On each press, a new Fragment is replaced in the same container
        if (searchType.equals("POI")) {
            selectPoiTab();
            // replace removes whatever fragment is in the container and adds the chosen one; a
            // searchType matching no branch leaves the container empty.
            fragmentManager.beginTransaction().replace(R.id.search_fragment_container, poiFragment).
                commit();
        } else if (searchType.equals("address")) {
            selectAddressTab();
            fragmentManager.beginTransaction().replace(R.id.search_fragment_container, addressFragment).
                commit();
        } else if (searchType.equals("coordinates")) {
            selectCoordinatesTab();
            fragmentManager.beginTransaction().replace(R.id.search_fragment_container, coordinatesFragment).
                commit();
        }
    }
    
    /**
     * Called when a search field of a tab gains or loses the focus.
     */
    public void onSearchFocus() {
    }

    /**
     * Hides the keyboard.
     */
    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Each step is null-checked: with no input service, no focused view or no window token,
        // the keyboard is left as it is.
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("SearchActivity start");
        // The layout must be set before the findViewById calls below and before
        // super.loadLeftMenu().
        setContentView(R.layout.search);
        super.loadLeftMenu();
        
        analytics = EasyTracker.getInstance(this); 
        analytics.send(MapBuilder.createEvent("search", "loads counter", "loads", null).build());
        tracker = new ActivityTracker(this, tag);
        
        fragmentContainer = (FrameLayout) findViewById(R.id.search_fragment_container);
        // Instantiating FragmentManager
        fragmentManager = this.getSupportFragmentManager();
        preferences = new MyPreferencesManager (this);
        
        // This call needs preferences, which is assigned just above; moving it earlier would
        // dereference null.
        showTipIfFirstTime();

        // On a new activity instance these fields start as null, so each fragment is created here.
        if (poiFragment == null) {
            poiFragment = new SearchPoiFragment();
        }
        if (addressFragment == null) {
            addressFragment = new AddressFragment();
        }
        if (coordinatesFragment == null) {
            coordinatesFragment = new SearchCoordinatesFragment();
        }
        
        ColorsManager colorsManager = new ColorsManager(this); 
        titleColor = colorsManager.getTitleColor();
        
        // Get tabs for selecting search type
        poiContainer = (LinearLayout) findViewById(R.id.search_switch_to_POI_container);
        addressContainer = (LinearLayout) findViewById(R.id.search_switch_to_address_container);
        coordinatesContainer = (LinearLayout) findViewById(R.id.search_switch_to_coordinates_container);
        poiTab = (TextView) findViewById(R.id.search_switch_to_POI);
        poiTab.setBackgroundColor(titleColor);
        // Labels are upper-cased in code using the default locale, for example "Address" becomes
        // "ADDRESS".
        poiTab.setText(poiTab.getText().toString().toUpperCase());
        
        poiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag , "showList= " + searchType);
                // Clicking the tab that is already shown does nothing, so no redundant fragment
                // transaction is committed.
                if( !searchType.equals("POI")) {
                    searchType = "POI";
                    showFragment();
                }
            }
        });
        addressTab = (TextView) findViewById(R.id.search_switch_to_address);
        addressTab.setBackgroundColor(titleColor);
        addressTab.setText(addressTab.getText().toString().toUpperCase());
        
        addressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !searchType.equals("address"))
                {
                    searchType = "address";
                    showFragment();
                }
            }
        });

        coordinatesTab = (TextView) findViewById(R.id.search_switch_to_coordinates);
        coordinatesTab.setBackgroundColor(titleColor);
        coordinatesTab.setText(coordinatesTab.getText().toString().toUpperCase());
        
        coordinatesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !searchType.equals("coordinates")) {
                    searchType = "coordinates";
                    showFragment();
                }
            }
        });

        // searchType still holds its initial "POI" here, so the showFragment call below opens the
        // POI tab.
        masterType = getIntent().getStringExtra("master_type");
        backToMainMenu = getIntent().getBooleanExtra("backToMainMenu", false);
        
        // Runs last because it uses every view, fragment, the fragment manager and titleColor set
        // above.
        showFragment();
        
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)  {
        // Same Back handling as in other sub-activities: only the first press, and only when the
        // launching intent set backToMainMenu.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && backToMainMenu) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent); 
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Without backToMainMenu the case falls through to default, leaving Up to the
            // superclass.
            if (backToMainMenu) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
        default:
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tracker != null) {
            tracker.stop();
        }
    }

    @Override
    public void setActionBarTitle() {
        // A "title" extra on the intent suppresses this default title.
        if (getIntent().getStringExtra("title") == null) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar(); 
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.default_search));
            }
        }
    }
    
}
