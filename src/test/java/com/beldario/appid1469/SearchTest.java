/*
 * Robolectric tests of the search screen: places found by part of their name, addresses found in
 * the guide's table, through the guide's server or an online geocoder, and coordinates typed in,
 * each pick handed back as the screen's result. open and openTab build the screen and choose a
 * tab, type fills a field and lets the screen react, rows reads row titles and tap taps a row or a
 * view inside it. Picks from address and coordinate searches are also checked in the user table,
 * and the server is reset after each test.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.SearchActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    static SearchActivity open(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SampleGuide.idle();
        return search;
    }

    static SearchActivity openTab(int tab) {
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.findViewById(tab).performClick();
        SampleGuide.idle();
        return search;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        SampleGuide.idle();
    }

    static List<String> rows(Activity activity, int list, int title) {
        ListView view = (ListView) activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet, as before any search, gives an empty list instead of
        // failing.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            rows.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(title)).getText().toString());
        }
        return rows;
    }

    static void tap(Activity activity, int list, int position, int clickable) {
        ListView view = (ListView) activity.findViewById(list);
        View row = view.getAdapter().getView(position, null, view);
        (clickable == 0 ? row : row.findViewById(clickable)).performClick();
    }

    @Test
    public void placesAreFoundByPartOfTheirNameNearestFirstAndThePickIsShownOnTheMap() throws Exception {
        SampleGuide.install("");
        Device.giveLocation(55.7445, 37.6290);
        MainActivity menu = SampleGuide.openMainMenu();
        shadowOf(menu).clickMenuItem(R.id.map_action_search);
        MapActivity map = (MapActivity) SampleGuide.follow();
        // The map started the search screen for a result, so the screen is built from that intent,
        // and its result is handed back to the map below.
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        SearchActivity search = open(asked);
        assertEquals(Arrays.asList("Hotels", "Museums", "Restaurants"),
                rows(search, R.id.search_poi_listview, R.id.search_poi_categories_item_title));

        List<Runnable> searches = new ArrayList<>();
        // The two searches typed next are queued instead of run, then run newest first, so the
        // answer for "e" arrives after the one for "er"; the list must still hold only the "er"
        // matches, nearest to the given location first.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        type(search, R.id.search_poi_edit_text, "e");
        type(search, R.id.search_poi_edit_text, "er");
        // Tasks started from here on, including any the queued searches start, run at once again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        searches.get(1).run();
        searches.get(0).run();
        SampleGuide.idle();
        assertEquals(Arrays.asList("River Restaurant", "Art Gallery", "Pizza Corner"),
                rows(search, R.id.search_poi_listview, R.id.search_poi_title));
        tap(search, R.id.search_poi_listview, 0, 0);
        // Picking River Restaurant returns its server id as the result.
        assertEquals("202", shadowOf(search).getResultIntent().getStringExtra("search_server_id"));
        shadowOf(map).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        SampleGuide.idle();
        assertTrue(map.onlineMapFragment.isVisible());
        // The map switches to its online fragment and centres the camera on the pick; the latitude
        // is read from the map object's cameraTarget field.
        assertEquals(55.7440, MapTest.<LatLng>field(map.onlineMapFragment.googleMap, "cameraTarget").latitude, 1e-9);

        SearchActivity routing = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("master_type", "routing"));
        // Opened for routing through master_type, the screen lists eight places before anything is
        // typed.
        assertEquals(8, rows(routing, R.id.search_poi_listview, R.id.search_poi_title).size());
    }

    @Test
    public void addressesComeFromTheGuidesTableOrTheGeocoderAndAPickIsRemembered() throws Exception {
        StandInServer server = SampleGuide.install("");
        SearchActivity search = openTab(R.id.search_switch_to_address);
        type(search, R.id.search_address_edit_text, "Tverskaya");
        // With the online box unticked, the match comes from the guide's address table.
        assertEquals(Arrays.asList("Tverskaya 7"), rows(search, R.id.search_address_listview, R.id.search_by_address_adapter_title));

        search.findViewById(R.id.search_address_online_check).performClick();
        type(search, R.id.search_address_edit_text, "Tverskaya Street");
        // Once ticked, the typed text goes to the Bing geocoder host, and its two answers become
        // the rows.
        assertTrue(server.requests().stream().anyMatch(r -> r.host.equals("dev.virtualearth.net")));
        assertEquals(Arrays.asList("Tverskaya Street 7, Moscow", "Tverskaya Street 22, Moscow"),
                rows(search, R.id.search_address_listview, R.id.search_by_address_adapter_title));
        tap(search, R.id.search_address_listview, 0, R.id.search_by_address_adapter_layout);
        // Tapping the first row's layout returns its latitude and stores the address as an own
        // point with user_point 1.
        assertEquals(55.7610, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("Tverskaya Street 7, Moscow", new UserTable(search).select(new String[]{"name"}, "user_point=?",
                new String[]{"1"}).get(0).get("name"));

        // A new search screen shows that remembered pick on its address tab before anything is
        // typed.
        SearchActivity next = openTab(R.id.search_switch_to_address);
        assertEquals(Arrays.asList("Tverskaya Street 7, Moscow"),
                rows(next, R.id.search_address_listview, R.id.search_by_address_adapter_title));
    }

    @Test
    @Config(qualifiers = "ru")
    public void inRussianTheYandexGeocoderIsAsked() throws Exception {
        StandInServer server = SampleGuide.install("");
        SearchActivity search = openTab(R.id.search_switch_to_address);
        search.findViewById(R.id.search_address_online_check).performClick();
        type(search, R.id.search_address_edit_text, "Metropol");
        assertTrue(server.requests().stream().anyMatch(r -> r.host.equals("geocode-maps.yandex.ru")));
        assertEquals(Arrays.asList("Hotel Metropol, Teatralny Proezd 2, Moscow"),
                rows(search, R.id.search_address_listview, R.id.search_by_address_adapter_title));
    }

    @Test
    public void withoutItsTableTheGuidesServerAnswersAndNothingOfflineOffersTheGeocoder() throws Exception {
        // Dropping addr_search_virtual leaves the guide without its address table, so the first
        // address is answered by the guide's server.
        SampleGuide.install("DROP TABLE addr_search_virtual;");
        SearchActivity search = openTab(R.id.search_switch_to_address);
        type(search, R.id.search_address_edit_text, "Volkhonka");
        assertEquals(Arrays.asList("Volkhonka 12"), rows(search, R.id.search_address_listview, R.id.search_by_address_adapter_title));

        type(search, R.id.search_address_edit_text, "Nevsky Prospect");
        // An address found nowhere offline brings a dialog offering the geocoder; accepting it
        // lists the geocoder's answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(Arrays.asList("Nevsky Prospect 28, Saint Petersburg"),
                rows(search, R.id.search_address_listview, R.id.search_by_address_adapter_title));
    }

    @Test
    public void coordinatesKeepTheirDigitsAndAnEmptyFieldIsRefused() throws Exception {
        SampleGuide.install("");
        SearchActivity search = openTab(R.id.search_switch_to_coordinates);
        // Each coordinate is typed as a whole part and its fractional digits in two fields; the
        // longitude's second field is still empty here.
        type(search, R.id.search_coordinates_latitude_start1, "55");
        type(search, R.id.search_coordinates_latitude_end1, "752");
        type(search, R.id.search_coordinates_longitude_start1, "37");
        search.findViewById(R.id.search_coordinates_search).performClick();
        // The empty field is refused with a toast, and the screen stays open.
        assertEquals(search.getString(R.string.field_is_required), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        type(search, R.id.search_coordinates_longitude_end1, "6175");
        search.findViewById(R.id.search_coordinates_search).performClick();
        // 55 with 752 gives exactly 55.752, and 37 with 6175 gives 37.6175, so the digits are kept
        // as typed and compared with no tolerance.
        assertEquals(55.752, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 0);
        assertEquals(37.6175, shadowOf(search).getResultIntent().getDoubleExtra("longitude", 0), 0);
        // The pick is stored in the user table, named by its two coordinates.
        assertEquals("55.752, 37.6175", new UserTable(search).select(new String[]{"name"}).get(0).get("name"));
    }
}
