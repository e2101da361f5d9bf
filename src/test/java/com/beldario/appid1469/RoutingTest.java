/*
 * Robolectric tests of routing between two points: the routing screen's point choices and checks,
 * the car or foot choice, and how the home map draws and centres the route it receives.
 * twoFavourites stars two places; choosePoint answers a point button's dialog and, for a
 * favourite, runs the favourites screen and hands its result back; directions uses it for both
 * ends and then asks for the route. homeWithOfflineArea gives the home the offline data that
 * drawing a route uses, and the server is reset after each test.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.map_module.FavoriteListActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.RoutingActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import org.junit.After;
import org.mapsforge.core.model.LatLong;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** Stars the museums' Art Gallery and History Museum on the map screen's list. */
    static void twoFavourites() throws Exception {
        MapActivity map = MapTest.open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("url", "1"));
        ListView list = MapTest.list(map);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row but City Museum is starred, leaving the two favourites that the route
            // helpers later pick by row.
            if (!MapTest.row(list, i, R.id.search_poi_title).equals("City Museum")) row.findViewById(R.id.search_poi_favorite).performClick();
        }
    }

    /** Chooses choice (0 my location, 2 favourites) for the point button; a favourite is row of the list that opens. */
    static void choosePoint(Activity host, View button, int choice, int row) {
        button.performClick();
        // Dialog items are picked by position, so choice 0 is the user's location and 2 the
        // favourites list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        SampleGuide.idle();
        if (choice == 2) {
            // Robolectric does not run a screen started for a result, so the favourites screen is
            // built from that intent, row is tapped and its result code and data are passed back
            // to host by hand.
            Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
            FavoriteListActivity favourites = Robolectric.buildActivity(FavoriteListActivity.class, asked).setup().get();
            ListView list = (ListView) favourites.findViewById(R.id.standart_listview_listview);
            list.performItemClick(null, row, 0);
            shadowOf(host).receiveResult(asked, shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
        }
    }

    /** Sets favourites 0 to 1 as the route in host's routing panel, by car or on foot, and asks for directions. */
    static void directions(Activity host, View panel, boolean car) {
        choosePoint(host, panel.findViewById(R.id.routing_start_point), 2, 0);
        choosePoint(host, panel.findViewById(R.id.routing_end_point), 2, 1);
        panel.findViewById(car ? R.id.routing_car_radio : R.id.routing_foot_radio).performClick();
        panel.findViewById(R.id.routing_generate_route).performClick();
        SampleGuide.idle();
    }

    /** The home with the offline area downloaded and unzipped. */
    static EasyMapActivity homeWithOfflineArea() throws Exception {
        EasyMapActivity home = EasyMapTest.openHome();
        home.findViewById(R.id.easy_map_offline_download).performClick();
        SampleGuide.idle();
        Device.finishDownloads();
        return home;
    }

    static int routePoints(EasyMapActivity home) {
        AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog is dismissed with its negative button before counting, and the
        // markers list is read from the offline fragment's private field.
        purchase.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SampleGuide.idle();
        return ((java.util.List<?>) MapTest.field(home.offlineMapFragment, "markers")).size();
    }

    @Test
    public void aRouteBetweenTwoFavouritesByCarAndOnFootIsDrawnOnTheHomeMap() throws Exception {
        SampleGuide.install("");
        twoFavourites();
        EasyMapActivity home = homeWithOfflineArea();

        // The chooser in this mode makes the home start the routing screen for a result, which is
        // then built by hand from that intent.
        new IntentChooser(home, "routing_from_easy_map", null, null);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class, asked).setup().get();
        // Opened from the home, the routing screen shows the car or foot choice.
        assertEquals(View.VISIBLE, routing.findViewById(R.id.routing_radioBar).getVisibility());
        directions(routing, routing.getWindow().getDecorView(), true);
        assertEquals("car", shadowOf(routing).getResultIntent().getStringExtra("routingType"));
        shadowOf(home).receiveResult(asked, shadowOf(routing).getResultCode(), shadowOf(routing).getResultIntent());
        SampleGuide.idle();
        String byCar = ShadowToast.getTextOfLatestToast();
        assertTrue(byCar.startsWith("Route: "));
        assertTrue(home.route.size() >= 2);
        // Two markers are expected, one for each end, while the route itself may hold more points.
        assertEquals(2, routePoints(home));
        assertTrue(MapTest.field(home.offlineMapFragment, "routeLine") != null);
        assertCentredOnTheRoute(home);

        // The second request uses the routing panel on the home itself, reached through the root
        // view of its start button, and goes on foot; its toast must differ from the car one.
        directions(home, home.findViewById(R.id.routing_start_point).getRootView(), false);
        assertNotEquals(byCar, ShadowToast.getTextOfLatestToast());
        assertTrue(home.offlineMapFragment.mapView.isShown());
        assertCentredOnTheRoute(home);
    }

    /**
     * The map's centre must equal the plain average of the first and last route points within 1e-6
     * degrees; for end latitudes 55.74 and 55.76 that is 55.75, whatever the points between.
     */
    static void assertCentredOnTheRoute(EasyMapActivity home) {
        LatLong centre = home.offlineMapFragment.mapView.getModel().mapViewPosition.getCenter();
        LatLong start = home.route.get(0), end = home.route.get(home.route.size() - 1);
        assertEquals((start.latitude + end.latitude) / 2, centre.latitude, 1e-6);
        assertEquals((start.longitude + end.longitude) / 2, centre.longitude, 1e-6);
    }

    @Test
    public void theMenusRoutingScreenChecksItsPointsAndHandsTheRouteToTheHome() throws Exception {
        SampleGuide.install("");
        twoFavourites();
        MainActivity menu = SampleGuide.openMainMenu();
        new IntentChooser(menu, "routing", null, null);
        RoutingActivity routing = (RoutingActivity) SampleGuide.follow();
        // Opened from the menu, the mode choice is hidden.
        assertEquals(View.INVISIBLE, routing.findViewById(R.id.routing_radioBar).getVisibility());

        // The given location is outside the map, so choosing my location warns, and the start
        // field shows the coordinates the screen uses instead.
        Device.giveLocation(59.93, 30.32);
        choosePoint(routing, routing.findViewById(R.id.routing_start_point), 0, 0);
        assertEquals(routing.getString(R.string.location_outside_the_map), ShadowToast.getTextOfLatestToast());
        assertEquals("55.7512, 37.6184", ((TextView) routing.findViewById(R.id.routing_start_point)).getText().toString());
        // Asking for a route with no end point shows a dialog naming the empty field.
        routing.findViewById(R.id.routing_generate_route).performClick();
        assertEquals("\"To\" - " + routing.getString(R.string.field_is_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        choosePoint(routing, routing.findViewById(R.id.routing_end_point), 2, 1);
        routing.findViewById(R.id.routing_generate_route).performClick();
        // With both points set, the screen finishes and starts the home, which receives foot as
        // the mode.
        assertTrue(routing.isFinishing());
        EasyMapActivity home = (EasyMapActivity) SampleGuide.follow();
        assertEquals("foot", home.getIntent().getStringExtra("routingType"));
        // No offline area is installed in this test, so the home reports it has no routing graph.
        assertEquals(home.getString(R.string.routing_no_graph), ShadowToast.getTextOfLatestToast());
    }
}
