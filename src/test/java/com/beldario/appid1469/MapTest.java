/*
 * Robolectric tests of MapActivity: the place list of a map opened from the main menu, with its
 * sorting, filtering and favourites star, then the online tab backed by GoogleMap and the search
 * opener. Static helpers open the screen either through the main menu with the user located or
 * straight from an intent. Other helpers read list rows through the adapter, read the resource id
 * behind an ImageView, and read GoogleMap fields by reflection. Because the fields "markers",
 * "mapType", "trafficEnabled", "cameraTarget", "cameraZoom" and "onMarkerClickListener" are read
 * by name, these tests depend on those names existing on the GoogleMap class used in tests.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.SearchActivity;
import com.beldario.appid1469.map_module.contact_page.NormalContactPageActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** The museums' map screen as its main menu row opens it, the user standing at the History Museum. */
    static MapActivity openMuseums() throws Exception {
        // The location is given before the menu opens, so the list built for the museums' map can
        // sort by distance from it and show History Museum at 0.00 mi.
        SampleGuide.install("");
        Device.giveLocation(55.7553, 37.6178);
        ((LinearLayout) SampleGuide.openMainMenu().findViewById(R.id.main_center_menu)).getChildAt(2).performClick();
        return (MapActivity) SampleGuide.follow();
    }

    /**
     * Builds MapActivity straight from an intent, bypassing the main menu, and idles so the work
     * the activity posts during setup has run before the test reads it.
     */
    static MapActivity open(Intent intent) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        SampleGuide.idle();
        return map;
    }

    static ListView list(Activity map) {
        return (ListView) map.findViewById(R.id.map_listView);
    }

    /**
     * Builds the row through the adapter with no recycled view, so any position can be read
     * without the ListView having laid its children out.
     */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(row(list, i, R.id.search_poi_title));
        return names;
    }

    /**
     * Icons are compared by the drawable resource id Robolectric recorded when the ImageView's
     * drawable was created, not by bitmap.
     */
    static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Tapping map_switch_to_map shows the online tab; its googleMap is read only after idle, once
     * the fragment has set it up.
     */
    static GoogleMap onlineMap(MapActivity map) {
        map.findViewById(R.id.map_switch_to_map).performClick();
        SampleGuide.idle();
        return map.onlineMapFragment.googleMap;
    }

    /**
     * ReflectionHelpers.getField reads a field by name whatever its visibility; T is inferred from
     * the caller, so a wrong type fails with a ClassCastException at the assignment, not here.
     */
    static <T> T field(Object map, String name) {
        return ReflectionHelpers.getField(map, name);
    }

    /**
     * Runs under the en-rGB qualifiers, the locale in which this test expects distances in miles,
     * "0.00 mi" and the ic_az_distance_mi sort icon.
     */
    @Test
    @Config(qualifiers = "en-rGB")
    public void aMapRowListsItsPlacesRecommendedFirstThenNearestOrByNameAndATapOpensOne() throws Exception {
        MapActivity map = openMuseums();
        ListView list = list(map);
        // Default order as the test name gives it: the recommended City Museum first, then the
        // others by distance from the given location, History Museum at 0.00 mi before Art
        // Gallery.
        assertEquals(Arrays.asList("City Museum", "History Museum", "Art Gallery"), names(list));
        assertEquals("Red Square 3", row(list, 1, R.id.search_poi_type));
        assertEquals("0.00 mi", row(list, 1, R.id.search_poi_cite));
        View sortButton = map.findViewById(R.id.easy_map_circle_small);
        assertEquals(R.drawable.ic_az_distance_mi, icon(sortButton.findViewById(R.id.circle_small_view_icon)));
        // Both the small sort button's background and the big circle button's background must
        // carry the ColorsManager title colour, read from the current state of each
        // GradientDrawable.
        int titleColor = new ColorsManager(map).getTitleColor();
        assertEquals(titleColor, ((GradientDrawable) sortButton.findViewById(R.id.circle_small_view_layout).getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(titleColor, ((GradientDrawable) map.findViewById(R.id.circle_view_layout).getBackground().getCurrent()).getColor().getDefaultColor());

        // One tap on the sort button switches to name order, with Art Gallery now before History
        // Museum and City Museum still first, and sets its icon to ic_az_sort; the
        // sort_by_distance menu item then restores the distance order.
        sortButton.performClick();
        assertEquals(Arrays.asList("City Museum", "Art Gallery", "History Museum"), names(list));
        assertEquals(R.drawable.ic_az_sort, icon(sortButton.findViewById(R.id.circle_small_view_icon)));
        shadowOf(map).clickMenuItem(R.id.map_favorite_list_action_bar_sort_by_distance);
        assertEquals(Arrays.asList("City Museum", "History Museum", "Art Gallery"), names(list));

        // The filter dialog's view is an EditText; "art" applied with the positive button leaves
        // only Art Gallery, and tapping map_text_query_layout clears the filter so all 3 rows
        // return.
        shadowOf(map).clickMenuItem(R.id.map_action_filter);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(filter).getView()).setText("art");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(Arrays.asList("Art Gallery"), names(list));
        map.findViewById(R.id.map_text_query_layout).performClick();
        assertEquals(3, list.getAdapter().getCount());

        // Position 2 of the restored distance order is Art Gallery; its page intent carries the
        // title, server_id "102" and map_id "1" as strings, and id 2 as an int.
        list.getAdapter().getView(2, null, list).performClick();
        Intent page = SampleGuide.nextStarted();
        assertEquals(NormalContactPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Art Gallery", page.getStringExtra("title"));
        assertEquals("102", page.getStringExtra("server_id"));
        assertEquals("1", page.getStringExtra("map_id"));
        assertEquals(2, page.getIntExtra("id", -1));
    }

    @Test
    public void theStarAddsAPlaceToFavouritesAndASecondTapAsksAndRemovesIt() throws Exception {
        // Row 1 in the default order is History Museum. The first tap fills its star and writes it
        // to UserTable with favorite=1; the second tap removes it, server_id 103, only after the
        // positive button of the dialog it asks.
        ListView list = list(openMuseums());
        View star = list.getAdapter().getView(1, null, list).findViewById(R.id.search_poi_favorite);
        assertEquals(R.drawable.ic_star_outline_grey600_24dp, icon(star));
        star.performClick();
        UserTable favourites = new UserTable(RuntimeEnvironment.getApplication());
        assertEquals(R.drawable.ic_star_grey600_24dp, icon(star));
        assertEquals("History Museum", favourites.select(new String[]{"name"}, "favorite=?", new String[]{"1"}).get(0).get("name"));

        star.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(0, favourites.select(new String[]{"name"}, "server_id=?", new String[]{"103"}).size());
        assertEquals(R.drawable.ic_star_outline_grey600_24dp, icon(star));
    }

    @Test
    public void theOnlineTabHasAMarkerPerPlaceTheStoredLookAndTheCameraOnTheAskedPlace() throws Exception {
        SampleGuide.install("");
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        // Both preferences are saved before the activity opens, and must show up as
        // MAP_TYPE_SATELLITE and traffic on.
        preferences.saveIntPreferences("map_type_online", 2);
        preferences.saveIntPreferences("map_is_traffic_on", 1);
        // map_trigger online_map opens the online tab at once without onlineMap(); server_id "202"
        // with is_need_map_center puts the camera on that place at zoom 16 instead of on the whole
        // map.
        MapActivity map = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("url", "2").putExtra("server_id", "202").putExtra("is_need_map_center", true)
                .putExtra("map_trigger", "online_map"));
        GoogleMap google = map.onlineMapFragment.googleMap;
        List<Marker> markers = field(google, "markers");
        assertEquals(3, markers.size());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) field(google, "mapType"));
        assertTrue(field(google, "trafficEnabled"));
        assertEquals(55.7440, ((LatLng) field(google, "cameraTarget")).latitude, 1e-9);
        assertEquals(16f, (float) field(google, "cameraZoom"), 0);

        ((GoogleMap.OnMarkerClickListener) field(google, "onMarkerClickListener")).onMarkerClick(markers.get(0));
        // Calling the stored OnMarkerClickListener with the first marker must open that place's
        // page, Cafe Central.
        assertEquals("Cafe Central", SampleGuide.nextStarted().getStringExtra("title"));

        // A map without places: the guide's centre at the zoom of its border box (0.35 degrees wide).
        google = onlineMap(open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("url", "9")));
        // Map "9" has no places, so the camera falls back to latitude 55.751244 at zoom 10.
        assertEquals(55.751244, ((LatLng) field(google, "cameraTarget")).latitude, 1e-9);
        assertEquals(10f, (float) field(google, "cameraZoom"), 0);
    }

    @Test
    public void theSearchOpenerShowsTheFoundPlaceOnTheOnlineTabAndAnEmptyMapItsTip() throws Exception {
        SampleGuide.install("");
        // isNeedShowSearch makes the activity start SearchActivity straight away, and the list tip
        // layout is visible while the map shows no places.
        MapActivity map = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("isNeedShowSearch", true).putExtra("backToMainMenu", true));
        Intent search = SampleGuide.nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_listview_tip_layout).getVisibility());

        // Handing back a RESULT_OK intent with search_server_id "301" puts exactly one marker on
        // the online map and centres the camera on that place, at latitude 55.7570.
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("search_server_id", "301"));
        SampleGuide.idle();
        GoogleMap google = map.onlineMapFragment.googleMap;
        assertEquals(1, ((List<?>) field(google, "markers")).size());
        assertEquals(55.7570, ((LatLng) field(google, "cameraTarget")).latitude, 1e-9);
    }
}
