/*
 * Robolectric tests of route planning: setting how many days a route has, filling a day with
 * places from the catalogue, reordering, deleting and measuring them, opening a place's contact
 * page, legs that follow paths once the offline area is present, and saving an own point more than
 * once. Every test installs the sample guide and opens the routes screen from the main menu. days
 * drives the day-count dialog, openDay builds on it to reach a day's screen, and texts and points
 * read back list rows and stored route points.
 */
package com.beldario.appid1469;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.map_module.contact_page.RouteContactActivity;
import com.beldario.appid1469.map_module.route.AttractionsRouteMapActivity;
import com.beldario.appid1469.map_module.route.RouteActivity;
import com.beldario.appid1469.map_module.route.RouteMapActivity;
import com.beldario.appid1469.map_module.route.RoutePointSaveHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * Runs after every test so requests and data changed by one test do not carry over to the
     * next.
     */
    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** Picks count in the days dialog of the routes screen and presses OK. */
    static void days(RouteActivity routes, int count) {
        routes.findViewById(R.id.route_days).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.route_dialog_picker);
        // NumberPicker's public setValue does not notify its value-change listener, so the private
        // setValueInternal is called with notify true to act like a user scrolling the picker.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, count), ClassParameter.from(boolean.class, true));
        dialog.findViewById(R.id.route_dialog_ok).performClick();
        SampleGuide.idle();
    }

    /**
     * Collects one text per adapter row, in adapter order, from the view with the given id; a list
     * with no rows gives an empty list.
     */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(MapTest.row(list, i, id));
        return texts;
    }

    /**
     * Reads the id and name columns of every stored route point whose map_id is routeId, then
     * closes the table; the result's size is the number of matching rows, zero when the day has
     * none.
     */
    static SparseArray<HashMap<String, String>> points(String routeId) {
        RoutePointsTable table = new RoutePointsTable(org.robolectric.RuntimeEnvironment.getApplication());
        SparseArray<HashMap<String, String>> points = table.select(new String[]{"id", "name"}, "map_id=?", new String[]{routeId});
        table.closeDatabase();
        return points;
    }

    /** The routes screen from the menu with one day, and that day's screen opened from its row. */
    static ActivityController<RouteMapActivity> openDay(RouteActivity routes) {
        days(routes, 1);
        ((ListView) routes.findViewById(R.id.route_list)).performItemClick(null, 0, 0);
        // getNextStartedActivity hands back and consumes the intent the row click started, and the
        // day's screen is built from it because Robolectric does not start it by itself.
        ActivityController<RouteMapActivity> day = Robolectric.buildActivity(RouteMapActivity.class,
                shadowOf(routes).getNextStartedActivity()).setup();
        SampleGuide.idle();
        return day;
    }

    @Test
    public void threeDaysAreMadeThenTwoKeptAndTheThirdDaysPlacesGoWithIt() throws Exception {
        SampleGuide.install("");
        RouteActivity routes = (RouteActivity) SampleGuide.openMenuRow("My routes");
        ListView list = (ListView) routes.findViewById(R.id.route_list);
        days(routes, 3);
        assertEquals(Arrays.asList("Day 1", "Day 2", "Day 3"), texts(list, R.id.route_item_name));
        // The third day's id comes from the routes screen's private routes field at index 2, so a
        // place can be stored under it directly.
        String third = ReflectionHelpers.<SparseArray<HashMap<String, String>>>getField(routes, "routes").get(2).get("id");
        // Place 101 is stored into the third day without the catalogue, giving that day one point
        // that must go when the day does.
        new RoutePointSaveHelper(routes).saveRoutePoint("101", third);
        assertEquals(1, points(third).size());

        // Lowering the count asks for confirmation first, so three rows remain until the dialog's
        // positive button is pressed.
        days(routes, 2);
        assertEquals(3, list.getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(Arrays.asList("Day 1", "Day 2"), texts(list, R.id.route_item_name));
        assertEquals(0, points(third).size());
    }

    @Test
    public void aDaysPlacesComeFromTheCatalogueAndAreReorderedDeletedAndMeasured() throws Exception {
        SampleGuide.install("");
        RouteActivity routes = (RouteActivity) SampleGuide.openMenuRow("My routes");
        ActivityController<RouteMapActivity> day = openDay(routes);
        // The add button opens the catalogue; each named place is tapped on the row view found at
        // its position in the catalogue's names.
        day.get().findViewById(R.id.map_listview_add_button).performClick();
        AttractionsRouteMapActivity catalogue = (AttractionsRouteMapActivity) SampleGuide.follow();
        ListView places = MapTest.list(catalogue);
        for (String name : new String[]{"Art Gallery", "Cafe Central"}) {
            places.getAdapter().getView(MapTest.names(places).indexOf(name), null, places).performClick();
        }
        // Pausing and resuming the day's screen makes it show the two places the catalogue stored.
        day.pause().resume();
        SampleGuide.idle();

        ListView list = MapTest.list(day.get());
        assertEquals(Arrays.asList("Art Gallery", "Cafe Central"), texts(list, R.id.route_day_name));
        float[] crowFlies = new float[1];
        Location.distanceBetween(55.7475, 37.6050, 55.7580, 37.6200, crowFlies);
        // The expected first leg is the straight-line distance between the two coordinate pairs,
        // rounded to whole metres; '#.##' prints a whole number with no decimals, so, say, 1342
        // gives '1342 m.'.
        String leg = new DecimalFormat("#.##").format(Math.round(crowFlies[0])) + " m.";
        assertEquals(leg, MapTest.row(list, 0, R.id.route_day_distance));

        list.getAdapter().getView(0, null, list).findViewById(R.id.route_day_order_down).performClick();
        // The reorder gets one second of main-looper time, since plain idle runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Cafe Central", "Art Gallery"), texts(list, R.id.route_day_name));
        // After the swap the first leg is unchanged, as the distance between the two places is the
        // same in either direction.
        assertEquals(leg, MapTest.row(list, 0, R.id.route_day_distance));

        // A long tap on the second row, Art Gallery, asks to delete it; confirming leaves only
        // Cafe Central.
        list.getAdapter().getView(1, null, list).findViewById(R.id.route_day_order_main).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(Arrays.asList("Cafe Central"), texts(list, R.id.route_day_name));
        // With a single place there is no leg, so the row hides its from-to part.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.route_day_from_to).getVisibility());

        // onResume is called on the routes screen by hand so its day row shows the new point
        // count.
        routes.onResume();
        ListView days = (ListView) routes.findViewById(R.id.route_list);
        assertEquals("1", MapTest.row(days, 0, R.id.route_item_points_counter));
    }

    @Test
    public void aPlaceOfTheDayOpensItsContactPage() throws Exception {
        SampleGuide.install("");
        RouteActivity routes = (RouteActivity) SampleGuide.openMenuRow("My routes");
        ActivityController<RouteMapActivity> day = openDay(routes);
        // Place 103 is stored straight into the open day, with the day screen's mapUrl as the
        // route id.
        new RoutePointSaveHelper(routes).saveRoutePoint("103", day.get().mapUrl);
        day.pause().resume();
        ListView list = MapTest.list(day.get());
        list.getAdapter().getView(0, null, list).findViewById(R.id.route_day_order_main).performClick();
        RouteContactActivity contact = (RouteContactActivity) SampleGuide.follow();
        assertEquals("History Museum", contact.getTitle().toString());
    }

    @Test
    public void withTheOfflineAreaALegFollowsItsPaths() throws Exception {
        SampleGuide.install("");
        RouteActivity routes = (RouteActivity) SampleGuide.openMenuRow("My routes");
        ActivityController<RouteMapActivity> day = openDay(routes);
        new RoutePointSaveHelper(routes).saveRoutePoint("102", day.get().mapUrl);
        new RoutePointSaveHelper(routes).saveRoutePoint("103", day.get().mapUrl);
        day.pause().resume();
        // Installing the offline area goes through the home screen; the screens it started are
        // drained from the application's list.
        RoutingTest.homeWithOfflineArea();
        while (SampleGuide.nextStarted() != null) {
            // the home's own screens are not under test here
        }
        // openDay sets the count to one again and reopens the day, so the leg is measured with the
        // offline data.
        day = openDay(routes);
        float[] crowFlies = new float[1];
        Location.distanceBetween(55.7475, 37.6050, 55.7553, 37.6178, crowFlies);
        String leg = MapTest.row(MapTest.list(day.get()), 0, R.id.route_day_distance);
        // A leg along paths must exceed the straight line by more than a metre; the failure
        // message shows the leg text.
        assertTrue(leg, Double.parseDouble(leg.replace(" m.", "")) > crowFlies[0] + 1);
    }

    @Test
    public void anOwnPointIsAddedAsOftenAsAsked() throws Exception {
        SampleGuide.install("");
        RouteActivity routes = (RouteActivity) SampleGuide.openMenuRow("My routes");
        UserTable user = new UserTable(routes);
        // The table is created if absent before the own point is inserted.
        user.createTableIfNotExists();
        ContentValues point = new ContentValues();
        point.put("name", "My hotel");
        point.put("latitude", 55.75);
        point.put("longitude", 37.61);
        point.put("server_id", 900);
        point.put("user_point", 1);
        user.insert(point);
        user.closeDatabase();
        // Saving own point 900 twice into route "7" stores two rows, so repeats are not merged.
        for (int i = 0; i < 2; i++) new RoutePointSaveHelper(routes).saveRoutePoint("900", "7");
        assertEquals(2, points("7").size());
    }
}
