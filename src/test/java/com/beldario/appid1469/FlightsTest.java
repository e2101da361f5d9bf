/*
 * Tests the flight search form and its results screen against the sample guide's flight data.
 * openForm reaches the form through the main menu and waits for its data. chooseCity and
 * chooseDate fill the form, and search submits it and returns the results screen, or null when
 * none opened. The cases cover a one-way search, a round trip, a missing destination, an empty
 * result and an unsigned request.
 */
package com.beldario.appid1469;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.flights.FlightsResultActivity;
import com.beldario.appid1469.flights.FlightsSearchActivity;
import com.beldario.appid1469.flights.FlightsSearchTask;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlightsTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** The search form as the main menu's flights row opens it, once its cities, airports and the user's city are in. */
    static FlightsSearchActivity openForm() throws Exception {
        SampleGuide.install("");
        ((LinearLayout) SampleGuide.openMainMenu().findViewById(R.id.main_center_menu)).getChildAt(11).performClick();
        FlightsSearchActivity form = (FlightsSearchActivity) SampleGuide.follow();
        // The form is ready once the origin label has been replaced by the user's city and the
        // private cities and airports arrays, read by reflection, hold entries.
        SampleGuide.idleUntil(() -> !label(form, R.id.flights_search_origin).equals(form.getString(R.string.flights_origin))
                && ((SparseArray<?>) ReflectionHelpers.getField(form, "cities")).size() > 0
                && ((SparseArray<?>) ReflectionHelpers.getField(form, "airports")).size() > 0);
        return form;
    }

    static String label(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks row choice of the city chooser that the button opens. */
    static void chooseCity(FlightsSearchActivity form, int button, int choice) {
        form.findViewById(button).performClick();
        // Uses the latest alert dialog, so the chooser must be the most recently shown one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    static void chooseDate(FlightsSearchActivity form, int button, LocalDate date) {
        form.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months count from 0 while LocalDate's count from 1, so March becomes 3 - 1
        // = 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
    }

    /** Searches from the user's city to destination choice in a week; the results screen, once loaded, or null. */
    static FlightsResultActivity search(FlightsSearchActivity form, int destination, String adults) throws Exception {
        chooseCity(form, R.id.flights_search_destination, destination);
        chooseDate(form, R.id.flights_search_date, LocalDate.now().plusDays(7));
        ((EditText) form.findViewById(R.id.flights_search_adults)).setText(adults);
        form.findViewById(R.id.flights_search_button).performClick();
        SampleGuide.idle();
        // follow gives null when no results screen started, as with no flights found; only a real
        // screen is waited on until its loader hides.
        FlightsResultActivity results = (FlightsResultActivity) SampleGuide.follow();
        if (results != null) {
            SampleGuide.idleUntil(() -> results.findViewById(R.id.standart_listview_loader).getVisibility() == View.GONE);
        }
        return results;
    }

    @Test
    public void aSearchFromTheUsersCityListsItsFlightsCheapestFirst() throws Exception {
        FlightsSearchActivity form = openForm();
        assertEquals("Moscow (MOW)", label(form, R.id.flights_search_origin));
        form.findViewById(R.id.flights_search_destination).performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Nine destinations are offered, with row 1 being Saint Petersburg.
        assertEquals(9, choices.getAdapter().getCount());
        assertEquals("Saint Petersburg (LED)", ((TextView) choices.getAdapter().getView(1, null, choices)
                .findViewById(R.id.flight_country_chooser_item_title)).getText().toString());
        // Dismissed so the chooser that search opens is the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Destination 1 with 2 adults gives two flights, sorted 7800 before 10400. With no return
        // leg, the second block stays hidden.
        ListView list = (ListView) search(form, 1, "2").findViewById(R.id.standart_listview_listview);
        assertEquals(2, list.getAdapter().getCount());
        View cheapest = list.getAdapter().getView(0, null, list);
        assertEquals("7800 RUB", ((TextView) cheapest.findViewById(R.id.flights_result_item_price_value)).getText().toString());
        assertEquals("S7 Airlines", ((TextView) cheapest.findViewById(R.id.flights_result_item_title)).getText().toString());
        assertEquals("Domodedovo", ((TextView) cheapest.findViewById(R.id.flights_result_item_departure_name_1)).getText().toString());
        assertEquals("1:25", ((TextView) cheapest.findViewById(R.id.flights_result_item_duration_1)).getText().toString());
        assertEquals(View.GONE, cheapest.findViewById(R.id.flights_result_block_2).getVisibility());
        assertEquals("10400 RUB", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.flights_result_item_price_value)).getText().toString());
    }

    @Test
    public void aRoundTripWithNonAsciiDigitsIsSignedWholeAndShowsBothLegs() throws Exception {
        FlightsSearchActivity form = openForm();
        // Setting a back date makes the search a round trip.
        chooseDate(form, R.id.flights_search_back_date, LocalDate.now().plusDays(10));
        // The adult count is given as the Arabic-Indic digit one. The row must show both carriers
        // and the return leg departing from Pulkovo.
        ListView list = (ListView) search(form, 1, "\u0661").findViewById(R.id.standart_listview_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8000 RUB", ((TextView) row.findViewById(R.id.flights_result_item_price_value)).getText().toString());
        assertEquals("Rossiya, S7 Airlines", ((TextView) row.findViewById(R.id.flights_result_item_title)).getText().toString());
        assertEquals("Pulkovo", ((TextView) row.findViewById(R.id.flights_result_item_departure_name_2)).getText().toString());
    }

    @Test
    public void aSearchWithoutFlightsOrWithoutADestinationSaysSo() throws Exception {
        FlightsSearchActivity form = openForm();
        StandInServer server = StandInServer.start();
        // Clears the requests made while the form loaded, so the later empty check sees only this
        // search.
        server.clearRequests();
        chooseDate(form, R.id.flights_search_date, LocalDate.now().plusDays(7));
        // With no destination chosen, the form shows a toast and sends no request.
        form.findViewById(R.id.flights_search_button).performClick();
        assertEquals(form.getString(R.string.flights_fill_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        // Destination 3 has no flights, so no results screen opens and a not-found toast shows.
        search(form, 3, "1");
        assertEquals(form.getString(R.string.flights_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnsignedSearchIsRefusedAndTheUserTold() throws Exception {
        FlightsSearchActivity form = openForm();
        JSONObject unsigned = new JSONObject();
        unsigned.put("marker", "YOUR_MARKER");
        // Runs the task directly with a JSON object holding only a marker and no signature; it
        // must fail with a toast and start nothing.
        new FlightsSearchTask(form, "test", unsigned, null).execute();
        SampleGuide.idle();
        assertEquals(form.getString(R.string.flights_search_failed), ShadowToast.getTextOfLatestToast());
        assertNull(SampleGuide.nextStarted());
    }
}
