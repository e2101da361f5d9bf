/*
 * Robolectric tests drive EasyMapActivity through its category directory, its combined search over
 * local places and geocoder addresses, its offline map drawer and its banner rule. The static
 * helpers build on one another: openHome opens the screen, list and rows read the list, search
 * types a query and waits, and markers switches to the map to count its markers. Each test
 * installs the sample guide before opening the screen, and tearDown resets StandInServer so no
 * reachability change or recorded request leaks into the next test.
 */
package com.beldario.appid1469;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EasyMapTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    static EasyMapActivity openHome() {
        EasyMapActivity home = Robolectric.setupActivity(EasyMapActivity.class);
        // setupActivity runs the activity up to resumed; idling then lets the work queued at
        // startup finish before a caller reads the list.
        SampleGuide.idle();
        return home;
    }

    static ListView list(EasyMapActivity home) {
        return (ListView) home.findViewById(R.id.map_listView);
    }

    /**
     * Each row is inflated fresh with a null convertView, so no recycled view carries text from
     * another position. A row layout without the given id gives a NullPointerException here.
     */
    static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Types the query into the home's search field and waits for the whole search, geocoder included. */
    static void search(EasyMapActivity home, String query, int rows) throws Exception {
        ((EditText) home.findViewById(R.id.easy_map_search)).setText(query);
        // The wait ends once at least the given number of rows is in; the idle after it lets
        // results that arrive later still land. With an empty query and 1 row, it returns as soon
        // as one row shows.
        SampleGuide.idleUntil(() -> list(home).getAdapter().getCount() >= rows);
        SampleGuide.idle();
    }

    /**
     * Leaves the screen on the map view as a side effect, so a later list assertion needs a switch
     * back. The count comes from the map's private markers list, read by reflection.
     */
    static int markers(EasyMapActivity home) {
        home.findViewById(R.id.map_switch_to_map).performClick();
        SampleGuide.idle();
        return MapTest.<List<?>>field(home.onlineMapFragment.googleMap, "markers").size();
    }

    @Test
    public void theDirectoryListsTheCategoriesAndATapShowsThatMapsPlaces() throws Exception {
        SampleGuide.install("");
        EasyMapActivity home = openHome();
        // The tip layout is hidden because the list holds rows.
        assertEquals(Arrays.asList("Hotels", "Museums", "Restaurants"), rows(list(home), R.id.search_poi_categories_item_title));
        assertEquals(View.GONE, home.findViewById(R.id.map_listview_tip_layout).getVisibility());

        // Row 1 is Museums; tapping it replaces the categories with that map's places.
        list(home).getAdapter().getView(1, null, list(home)).performClick();
        assertEquals(Arrays.asList("City Museum", "Art Gallery", "History Museum"), rows(list(home), R.id.search_poi_title));
        assertEquals(3, markers(home));

        home.findViewById(R.id.map_switch_to_list).performClick();
        SampleGuide.idle();
        // A second list tap while the list is already shown must leave the three category rows in
        // place.
        home.findViewById(R.id.map_switch_to_list).performClick();
        assertEquals(3, rows(list(home), R.id.search_poi_categories_item_title).size());
    }

    @Test
    public void aQueryFindsMapPlacesAndAddressesInOrderAndAPickIsShownAndRemembered() throws Exception {
        SampleGuide.install("");
        EasyMapActivity home = openHome();
        // Starts the search from the map view with no markers shown.
        assertEquals(0, markers(home));
        search(home, "hotel", 5);
        ListView list = list(home);
        // Order is category, local places, then the geocoder address. The two Park Hotel rows are
        // kept apart, and the address in row 3's type tells them apart.
        assertEquals(Arrays.asList("Hotels", "Grand Hotel", "Park Hotel", "Park Hotel", "Hotel Metropol, Teatralny Proezd 2, Moscow"),
                rows(list, R.id.search_poi_title));
        assertEquals("Krymsky Val 9", rows(list, R.id.search_poi_type).get(3));
        assertEquals("Hotel Metropol, Teatralny Proezd 2, Moscow", rows(list, R.id.search_poi_type).get(4));

        // Picking the geocoder row shows it alone on the map.
        list.getAdapter().getView(4, null, list).performClick();
        SampleGuide.idle();
        assertTrue(home.onlineMapFragment.isVisible());
        assertEquals(1, MapTest.<List<?>>field(home.onlineMapFragment.googleMap, "markers").size());

        // An empty query lists only the remembered pick.
        search(home, "", 1);
        assertEquals(Arrays.asList("Hotel Metropol, Teatralny Proezd 2, Moscow"), rows(list(home), R.id.search_poi_title));

        search(home, "museum", 4);
        // The map items must settle to the three museums before row 0, the category, is tapped.
        SampleGuide.idleUntil(() -> home.mapItems.size() == 3);
        list(home).getAdapter().getView(0, null, list(home)).performClick();
        SampleGuide.idle();
        assertEquals(Arrays.asList("City Museum", "Art Gallery", "History Museum"), rows(list(home), R.id.search_poi_title));
    }

    @Test
    public void aGeocoderFailureEndsTheSearchWithTheLocalRowsOnTheMap() throws Exception {
        StandInServer server = SampleGuide.install("");
        EasyMapActivity home = openHome();
        // With the server unreachable, the geocoder call fails, and the four local rows must still
        // end the search.
        server.setReachable(false);
        search(home, "hotel", 4);
        // Waiting for a request to the geocoder host proves the failure path ran before the counts
        // are checked.
        SampleGuide.idleUntil(() -> server.requests().stream().anyMatch(r -> r.host.equals("dev.virtualearth.net")));
        SampleGuide.idleUntil(() -> home.mapItems.size() == 3);
        assertEquals(4, list(home).getAdapter().getCount());
        assertEquals(3, markers(home));
    }

    @Test
    public void theHomeOffersTheOfflineMapInItsRightDrawer() throws Exception {
        SampleGuide.install("");
        EasyMapActivity home = openHome();
        TextView download = (TextView) home.findViewById(R.id.easy_map_offline_download);
        assertEquals(home.getString(R.string.default_download), download.getText().toString());
        // The offline map switch stays disabled until a download has finished.
        assertFalse(home.findViewById(R.id.map_switch_to_offline_map).isEnabled());
        download.performClick();
        SampleGuide.idle();
        assertTrue(download.getText().toString().startsWith(home.getString(R.string.default_cancel)));
        // Exactly one queued download is finished, after which the button offers deletion.
        assertEquals(1, Device.finishDownloads());
        assertEquals(home.getString(R.string.default_delete), download.getText().toString());
        assertTrue(home.findViewById(R.id.map_switch_to_offline_map).isEnabled());
    }

    @Test
    public void oneBannerAfterTwoResumesAndNoneOncePremium() throws Exception {
        SampleGuide.install("");
        ActivityController<EasyMapActivity> controller = Robolectric.buildActivity(EasyMapActivity.class).setup();
        // The first resume comes from setup; the banner appears only after this second one.
        controller.pause().resume();
        assertEquals(1, banners((ViewGroup) controller.get().findViewById(R.id.map_main)));
        // Setting offline_map_access to 1 marks the user as premium, so the next resume removes
        // the banner.
        new MyPreferencesManager(controller.get()).saveIntPreferences("offline_map_access", 1);
        controller.pause().resume();
        assertEquals(0, banners((ViewGroup) controller.get().findViewById(R.id.map_main)));
    }

    /**
     * Counts only direct children; an AdView nested deeper is not counted.
     */
    static int banners(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) if (group.getChildAt(i) instanceof AdView) count++;
        return count;
    }
}
