/*
 * Shows the offers of one flight search. On creation it asks a RoboSpice service for the results
 * of the search id in the intent, and the listener hands the answer to onFlightsLoaded or the
 * failure to onFlightsLoadFailed. Each proposal is flattened into a row of strings, and the rows
 * are sorted by price and passed to the adapter. The two id maps go to the adapter when it is
 * built and are filled only later, while rows are built, so a row's date and airport entries hold
 * ids from these maps rather than the texts themselves.
 */
package com.beldario.appid1469.flights;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.network.FlightsGetResultContributor;
import com.beldario.appid1469.network.FlightsGetResultsRequest;
import com.beldario.appid1469.network.FlightsGetResultsService;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of the offers that a flight search found.
 */
public class FlightsResultActivity extends SubActivity {

    final String tag = "FlightsResultActivity";
    protected SpiceManager spiceManager = new SpiceManager(FlightsGetResultsService.class);
    /**
     * Each date text maps to a small number in the order it first appears; id() fills it while
     * rows are built.
     */
    HashMap<String, Integer> dateIds = new HashMap<String, Integer>();
    HashMap<String, Integer> airportIds = new HashMap<String, Integer>();
    FlightsResultAdapter adapter;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDrawer.addView(inflater.inflate(R.layout.standart_listview, null, false), 0);
        // The adapter starts with an empty list, so the screen shows nothing until results arrive.
        // It is built before the request goes out, so onFlightsLoaded always finds it.
        adapter = new FlightsResultAdapter(this, new ArrayList<HashMap<String, String>>(), dateIds, airportIds);
        ((ListView) findViewById(R.id.standart_listview_listview)).setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.standart_listview_loader);
        // The loader stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The manager is started before execute, bound to FlightsGetResultsService for this
        // activity's lifetime.
        spiceManager.start(this);
        // FlightsSearchTask puts "search_id" into the intent. Without that extra, the request is
        // built with null.
        spiceManager.execute(new FlightsGetResultsRequest(getIntent().getStringExtra("search_id")), new FlightsResultListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shouldStop lets the manager unbind from its service when the screen goes away.
        spiceManager.shouldStop();
    }

    @Override
    public void setActionBarTitle() {
    }

    /**
     * Receives the search results, from FlightsResultListener or from MyTaskGet type
     * "FlightsResultActivity": a list of answers, each with its proposals. Each proposal becomes
     * one row, the cheapest first.
     */
    public void onFlightsLoaded(Object results) {
        progressBar.setVisibility(View.GONE);
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // Any answer that is not a List, null included, gives no rows, and so the not-found toast.
        if (results instanceof List) {
            for (Object answer : (List) results) {
                // An answer is either a parsed contributor object or a plain map, and its
                // proposals are read either way. A proposals value that is not a List adds
                // nothing.
                Object proposals = answer instanceof FlightsGetResultContributor
                        ? ((FlightsGetResultContributor) answer).proposals : ((Map) answer).get("proposals");
                if (proposals instanceof List) {
                    for (Object proposal : (List) proposals) {
                        rows.add(toRow((Map) proposal));
                    }
                }
            }
        }
        Log.d(tag, "proposals= " + rows.size());
        // The rows are ordered by their "price" entry through MapValueComparator before the
        // adapter sees them.
        Collections.sort(rows, new MapValueComparator(this, "price"));
        adapter.setResults(rows);
        // An empty result still replaces the adapter's old rows before the toast appears.
        if (rows.isEmpty()) {
            Toast.makeText(this, R.string.flights_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /** A proposal as FlightsResultAdapter reads it: price, currency, hash_map_counter and each leg's keys. */
    private HashMap<String, String> toRow(Map proposal) {
        HashMap<String, String> row = new HashMap<String, String>();
        // String.valueOf turns a missing price or currency into the text "null" instead of
        // failing.
        row.put("price", String.valueOf(proposal.get("price")));
        row.put("currency", String.valueOf(proposal.get("currency")));
        List flights = (List) proposal.get("flights");
        // hash_map_counter tells the adapter how many numbered legs follow. For a two-leg trip it
        // is "2", and the keys carry the suffixes _0 and _1.
        row.put("hash_map_counter", String.valueOf(flights.size()));
        for (int n = 0; n < flights.size(); n++) {
            Map flight = (Map) flights.get(n);
            row.put("operating_carrier_name_" + n, String.valueOf(flight.get("carrier")));
            // The date is stored as its id number in text form, so the adapter must look it up in
            // dateIds to show it.
            row.put("departure_date_" + n, String.valueOf(id(dateIds, String.valueOf(flight.get("date")))));
            row.put("departure_" + n, String.valueOf(flight.get("departure")));
            // Origin and destination share the one airportIds map, so an airport keeps one id
            // whichever side it appears on.
            row.put("departure_name_" + n, String.valueOf(id(airportIds, String.valueOf(flight.get("origin")))));
            row.put("arrival_" + n, String.valueOf(flight.get("arrival")));
            row.put("arrival_name_" + n, String.valueOf(id(airportIds, String.valueOf(flight.get("destination")))));
            row.put("duration_" + n, String.valueOf(flight.get("duration")));
        }
        return row;
    }

    /** The id of a date or an airport name, a new one for a value not seen before. */
    private static int id(HashMap<String, Integer> ids, String value) {
        // Ids are the map's size at insertion, so they run 0, 1, 2 without gaps. For example, "A"
        // gets 0, "B" gets 1, and "A" again returns 0.
        if (!ids.containsKey(value)) {
            ids.put(value, ids.size());
        }
        return ids.get(value);
    }

    void onFlightsLoadFailed() {
        // The loader is hidden so a failed load doesn't leave it spinning; the list rows stay as
        // they were.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.flights_load_failed, Toast.LENGTH_LONG).show();
    }
}
