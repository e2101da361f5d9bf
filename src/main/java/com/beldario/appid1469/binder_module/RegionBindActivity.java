/*
 * Lets the user choose a map region. onCreate adds a list to the drawer and fetches the region
 * list, through a RoboSpice request before Lollipop and through MyTaskGet with the device language
 * from Lollipop on. handleRegionList takes the parsed array, preselects the region whose bounds
 * contain the current location, and falls back to locally saved regions when nothing arrived.
 * Choosing a region records its id and name in preferences, adds the id to the set of visited ids
 * and opens StartActivity, while the SpiceManager and location tracker follow the activity
 * lifecycle.
 */
package com.beldario.appid1469.binder_module;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.ActivityTracker;
import com.beldario.appid1469.network.Helper;
import com.beldario.appid1469.network.city_changer.CityChangerRequest;
import com.beldario.appid1469.network.city_changer.CityChangerService;
import com.beldario.appid1469.start.StartActivity;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import retrofit.client.Response;

public class RegionBindActivity extends SubActivity {

    final String tag = "RegionBindActivity";
    ListView listView;
    ProgressBar progressBar;
    ActivityTracker tracker;
    /**
     * Started in onCreate and stopped in onDestroy; its requests run through CityChangerService.
     */
    protected SpiceManager spiceManager = new SpiceManager(CityChangerService.class);

    /**
     * Returns the parsed JSON value of the response body, or null when the body is missing or does
     * not parse.
     */
    Object parseResponse(Response response) {

        String myBodyString;
            Helper helper = new Helper();
            myBodyString = helper.getMyBodyString(response);
            JSONParser parser = new JSONParser();
            if (myBodyString != null)
                try {
                    return parser.parse(myBodyString);
                } catch (ParseException e) {
                }
        return null;
    }

    @Override
    public void setActionBarTitle() {
    }

    /**
     * Fallback when no list arrived: shows only visited ids whose database file and saved JSON
     * file both exist on the device, so an id without downloaded data is skipped.
     */
    final void loadSavedRegions() {
        Set<String> setIds = myPreferencesManager.loadStringSet("region_click_id");
        ArrayList<String> idToShow = new ArrayList<String>();
        if (setIds != null) {
            for (String itemId : setIds) {
                Log.d(tag, "itemId= " + itemId);
                Log.d(tag, "Is id have db= " + hasDatabaseFile(itemId));
                Log.d(tag, "Is id have save json= " + hasJsonFile(itemId));
                if (hasDatabaseFile(itemId) && hasJsonFile(itemId))
                    idToShow.add(itemId);
            }
        }
        showList(idToShow);
    }

    /**
     * region_name is null when the pick comes from the saved list, and then the name stored on an
     * earlier pick is kept for RegionListAdapter to read.
     */
    final void onRegionSelected(String id, String region_name) {
        easyTracker.send(
                MapBuilder.createEvent(
                        "region",
                        "item click",
                        "ID = " + id,
                        null).build()
        );
        MyPreferencesManager preferences = new MyPreferencesManager(this);
        if (region_name != null)
            preferences.saveStringPreferences("region_bind_activity_name_" + id, region_name);
        // APP_ID holds the most recently chosen region id.
        preferences.saveStringPreferences("APP_ID", id);
        final Set<String> set_of_id_regions = preferences.loadStringSet("region_click_id");
        // Adds the id to the stored visited set, or makes a new set when none is stored; a set
        // ignores duplicates, so picking a region again does not add it twice.
        if (set_of_id_regions != null) {
            set_of_id_regions.add(id);
            preferences.saveStringSet("region_click_id", set_of_id_regions);
        } else {
            Set<String> new_set_of_id_regions = new HashSet<String>();
            new_set_of_id_regions.add(id);
            preferences.saveStringSet("region_click_id", new_set_of_id_regions);
        }
        Intent startActivity = new Intent(this, StartActivity.class);
        startActivity(startActivity);
    }

    private void showList(final ArrayList<String> list) {
        RegionListAdapter regionListAdapter = new RegionListAdapter(this, list);
        listView.setAdapter(regionListAdapter);
        AdapterView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows here are plain ids, so no name is passed.
                onRegionSelected(list.get(position), null);
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
    }

    private boolean hasJsonFile(String itemId) {
        // Example: id 42 gives the external storage directory followed by
        // /mapvendor/data/main_json_42.
        String pathToSavedMainFile = Environment.getExternalStorageDirectory() + "/mapvendor/data/main_json_" + itemId;
        File fileMain = new File(pathToSavedMainFile);
        return fileMain.exists();
    }

    private boolean hasDatabaseFile(String itemId) {
        // A fixed database name is resolved only to find the app's database directory; the region
        // database there is named main plus the id plus .sqlite, for example main42.sqlite.
        File pathToDatabaseFile = this.getDatabasePath("user_db.sqlite");
        String path = "main" + itemId + ".sqlite";
        if (pathToDatabaseFile != null) {
            String pathToDir = pathToDatabaseFile.getParent();
            File f = new File(pathToDir + "/" + path);
            return f.exists();
        } else
            return false;
    }

    public void handleRegionList(Object data) {

        // After the fallback, data is still null, so the cast below gives null and the whole block
        // is skipped.
        if (data == null)
            loadSavedRegions();

        final JSONArray regionArray = (JSONArray) data;

        if (regionArray != null) {
            JSONObject item;
            // Stays at the first row when there is no location or no bounds contain it.
            int isClosest = 0;
            Location location = tracker.getLocation();
            // preselect the region whose bounds contain the current location
            if (location != null) {
                for (int i = 0; i < regionArray.size(); i++) {
                    item = (JSONObject) regionArray.get(i);
                    if (item != null) {
                        Object coordinate_1 = item.get("coordinate_1");
                        Object coordinate_2 = item.get("coordinate_2");
                        Object coordinate_3 = item.get("coordinate_3");
                        Object coordinate_4 = item.get("coordinate_4");
                        if (coordinate_1 != null && coordinate_2 != null && coordinate_3 != null && coordinate_4 != null) {
                            // Values are read through toString, so both numbers and numeric
                            // strings parse; a non-numeric value throws NumberFormatException.
                            double left = Double.valueOf(coordinate_1.toString());
                            double bottom = Double.valueOf(coordinate_2.toString());
                            double right = Double.valueOf(coordinate_3.toString());
                            double top = Double.valueOf(coordinate_4.toString());
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            // Longitude must lie between left and right and latitude between
                            // bottom and top. For example, bounds 10, 40, 20, 50 match latitude 45
                            // and longitude 15; a point exactly on an edge fails the strict tests,
                            // and the first match wins.
                            if (left < lon && right > lon && bottom < lat && top > lat) {
                                isClosest = i;
                                break;
                            }
                        }
                    }
                }
            }
            // The preselected index goes to the adapter and to setSelection, which scrolls the
            // list to it.
            SelectedItemAdapter selectedItemAdapter = new SelectedItemAdapter(this, regionArray, isClosest);
            listView.setAdapter(selectedItemAdapter);
            listView.setSelection(isClosest);
            AdapterView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject item = (JSONObject) regionArray.get(position);
                    Log.d(tag, "item= " + item);
                    if (item != null) {
                        Object item_id = item.get("id");
                        // An item without "id" is ignored on click; one with an id must also have
                        // a "name".
                        if (item_id != null)
                            onRegionSelected(item_id.toString(), item.get("name").toString());
                    }
                }
            };
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listwiew_of_cities = inflater.inflate(R.layout.standart_listview, null, false);
        super.mDrawer.addView(listwiew_of_cities, 0);
        listView = (ListView) findViewById(R.id.standart_listview_listview);
        progressBar = (ProgressBar) findViewById(R.id.standart_listview_loader);
        tracker = new ActivityTracker(this, "");
        // robospice lib
        spiceManager.start(this);
        Log.d(tag, "Start download");
        progressBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CityChangerRequest cityChangerRequest = new CityChangerRequest();
            // Cache key "city_changer" with expiry 24*60*60*1000*7 = 604,800,000 ms, one week, so
            // a cached list younger than that can be reused; the product fits in an int.
            spiceManager.execute(cityChangerRequest, "city_changer", 24 * 60 * 60 * 1000 * 7, new RegionRequestCallback(this));
        } else {
            MyTaskGet myTaskGet = new MyTaskGet(this, "RegionBindActivity", progressBar);
            // The list is requested in the device language code, for example lang=en.
            String url = "http://catalog.example/appsRelations/api/getList/module/35561/v/1/?lang=" + Locale.getDefault().getLanguage();
            myTaskGet.execute(url);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the start call in onCreate.
        spiceManager.shouldStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // tracker is created in onCreate; pause, resume and stop follow the matching lifecycle
        // callbacks.
        if (tracker != null)
            tracker.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tracker != null)
            tracker.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tracker != null)
            tracker.stop();
    }
}
