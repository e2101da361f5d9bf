/*
 * Collects a flight search and starts it. On creation it loads the city and airport lists through
 * RoboSpice, each cached for a week, and asks quietly for the caller's IP location; the lists feed
 * the chooser dialog, and that first IP answer can preset the origin. The search button requires
 * both cities and the departure date. It fetches the IP first when none has arrived yet and
 * otherwise hands everything to FlightsRequestHelper. The two IP answers come back through
 * MyTaskGet under the type names passed here, which route them to onIpLocationLoaded or
 * onStartIpLocationLoaded.
 */
package com.beldario.appid1469.flights;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.network.JsonSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.request.simple.SimpleTextRequest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Flight search form: departure and arrival cities, dates, trip class and passengers.
 */
public class FlightsSearchActivity extends SubActivity {

    final String tag = "FlightsSearchActivity";
    // The flights service's data: its cities, its airports and the city of the caller's IP.
    static final String CITIES_URL = "http://api.travelpayouts.com/data/cities.json";
    static final String AIRPORTS_URL = "http://api.travelpayouts.com/data/airports.json";
    /**
     * The device language is appended to this prefix, so an English device asks with locale=en.
     */
    static final String IP_LOCATION_URL = "http://api.travelpayouts.com/whereami?locale=";

    protected SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    /**
     * Each listener is built once with the activity and reused for every request of its kind.
     */
    final FlightsSearchPrimaryListener primaryListener = new FlightsSearchPrimaryListener(this);
    final FlightsSearchSecondaryListener secondaryListener = new FlightsSearchSecondaryListener(this);
    /**
     * Keys run 0 to n-1 in load order. Each list is empty until its data arrives, and is then
     * replaced as a whole.
     */
    SparseArray<HashMap<String, String>> cities = new SparseArray<HashMap<String, String>>();
    SparseArray<HashMap<String, String>> airports = new SparseArray<HashMap<String, String>>();
    /**
     * Null until chosen. Each map holds "name" and "code", and search sends only "code".
     */
    HashMap<String, String> origin, destination;
    /**
     * date and backDate are yyyy-MM-dd text, and a null backDate means a one-way trip. userIp
     * stays null until an IP answer arrives.
     */
    String date, backDate, userIp;
    Button originButton, destinationButton, dateButton, backDateButton;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDrawer.addView(inflater.inflate(R.layout.flights_search, null, false), 0);
        originButton = (Button) findViewById(R.id.flights_search_origin);
        destinationButton = (Button) findViewById(R.id.flights_search_destination);
        dateButton = (Button) findViewById(R.id.flights_search_date);
        backDateButton = (Button) findViewById(R.id.flights_search_back_date);
        progressBar = (ProgressBar) findViewById(R.id.flights_search_progress);

        originButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseCity(true);
            }
        });
        destinationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseCity(false);
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseDate(true);
            }
        });
        backDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseDate(false);
            }
        });
        findViewById(R.id.flights_search_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A search without both cities and the departure date does not go out.
                if (origin == null || destination == null || date == null) {
                    Toast.makeText(FlightsSearchActivity.this, R.string.flights_fill_fields, Toast.LENGTH_LONG).show();
                } else if (userIp == null) {
                    new MyTaskGet(FlightsSearchActivity.this, "FlightsSearchActivity_IP", progressBar)
                            .execute(IP_LOCATION_URL + Locale.getDefault().getLanguage());
                } else {
                    search();
                }
            }
        });

        // The manager is started before the two executes below.
        spiceManager.start(this);
        requestPrimaryData();
        requestSecondaryData();
        // No progress bar is given, so this request runs without showing a loader.
        new MyTaskGet(this, "FlightsSearchActivity_IP_START").execute(IP_LOCATION_URL + Locale.getDefault().getLanguage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        spiceManager.shouldStop();
    }

    @Override
    public void setActionBarTitle() {
    }

    void search() {
        // The spinner's label text is sent as the trip class, as shown.
        String trip = ((Spinner) findViewById(R.id.flights_search_class)).getSelectedItem().toString();
        // This is reached only after the click check, directly or through onIpLocationLoaded, so
        // origin, destination and date are set. backDate may be null for a one-way trip.
        new FlightsRequestHelper(this, userIp).searchFlights(origin.get("code"), destination.get("code"), date, backDate, trip,
                count(R.id.flights_search_adults), count(R.id.flights_search_children), count(R.id.flights_search_infants), progressBar);
    }

    /** A passenger count as typed; an empty field counts as none. */
    private String count(int id) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        // Surrounding spaces are trimmed, so "  2 " becomes "2" and a blank field "0". Any other
        // text passes through as typed.
        return text.equals("") ? "0" : text;
    }

    /** The cities, then the airports, in one list; the choice fills the origin or the destination. */
    void chooseCity(final boolean isOrigin) {
        // Keys are renumbered so the airports follow the cities. With 3 cities and 2 airports, the
        // airports get keys 3 and 4, which match the dialog position `which`.
        final SparseArray<HashMap<String, String>> choices = new SparseArray<HashMap<String, String>>();
        for (int i = 0; i < cities.size(); i++) {
            // cities.get(i) relies on keys 0 to size-1, which places() produces by appending at
            // the current size.
            choices.append(choices.size(), cities.get(i));
        }
        for (int i = 0; i < airports.size(); i++) {
            choices.append(choices.size(), airports.get(i));
        }
        new AlertDialog.Builder(this).setAdapter(new CityChooserAdapter(this, choices), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked row's position, the same number as its key in choices.
                setCity(isOrigin, choices.get(which));
            }
        }).show();
    }

    /**
     * Stores the choice and shows it on its button as name and code; a city named Rome with code
     * ROM reads "Rome (ROM)".
     */
    void setCity(boolean isOrigin, HashMap<String, String> city) {
        if (isOrigin) {
            origin = city;
        } else {
            destination = city;
        }
        (isOrigin ? originButton : destinationButton).setText(city.get("name") + " (" + city.get("code") + ")");
    }

    /** The departure date, or the return date, whose picker can also clear it for a one-way trip. */
    void chooseDate(final boolean isDeparture) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1: month index 2 and day 5 end in
                // "-03-05". Locale.US keeps the digits ASCII in any device locale.
                String chosen = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                if (isDeparture) {
                    date = chosen;
                    dateButton.setText(chosen);
                } else {
                    backDate = chosen;
                    backDateButton.setText(chosen);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Only the return-date picker gets the one-way button, which clears backDate instead of
        // setting a date.
        if (!isDeparture) {
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.flights_one_way), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    backDate = null;
                    backDateButton.setText(R.string.flights_one_way);
                }
            });
        }
        picker.show();
    }

    void requestPrimaryData() {
        // "flights_cities" is the cache key, so a stored copy younger than a week is used instead
        // of a new download.
        spiceManager.execute(new SimpleTextRequest(CITIES_URL), "flights_cities", DurationInMillis.ONE_WEEK, primaryListener);
    }

    void onPrimaryDataLoaded(Object json) {
        // The list is replaced as a whole. A chooser opened before this arrives shows no cities.
        cities = places(json);
    }

    void requestSecondaryData() {
        spiceManager.execute(new SimpleTextRequest(AIRPORTS_URL), "flights_airports", DurationInMillis.ONE_WEEK, secondaryListener);
    }

    void onSecondaryDataLoaded(Object json) {
        airports = places(json);
    }

    /** A data list of the flights service as the rows CityChooserAdapter shows: "name" and "code". */
    private SparseArray<HashMap<String, String>> places(Object json) {
        SparseArray<HashMap<String, String>> places = new SparseArray<HashMap<String, String>>();
        if (json instanceof JSONArray) {
            for (Object item : (JSONArray) json) {
                HashMap<String, String> place = new HashMap<String, String>();
                // A missing name or code becomes the text "null".
                place.put("name", String.valueOf(((JSONObject) item).get("name")));
                place.put("code", String.valueOf(((JSONObject) item).get("code")));
                places.append(places.size(), place);
            }
        }
        return places;
    }

    /**
     * Receives the user's IP location from MyTaskGet type "FlightsSearchActivity_IP", asked for
     * when a search finds no IP yet; with the IP the search goes out.
     */
    public void onIpLocationLoaded(Object json) {
        // The answer must be a JSON object with an "ip". Otherwise the failure toast appears and
        // no search goes out.
        if (json != null && ((JSONObject) json).get("ip") != null) {
            userIp = ((JSONObject) json).get("ip").toString();
            search();
        } else {
            Toast.makeText(this, R.string.flights_search_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the user's IP location from MyTaskGet type "FlightsSearchActivity_IP_START": keeps
     * the IP and, while no origin is chosen, makes the user's city the origin.
     */
    public void onStartIpLocationLoaded(Object json) {
        Log.d(tag, "location= " + json);
        // A failed first request is dropped silently, because the search button asks for the IP
        // again.
        if (json == null) {
            return;
        }
        JSONObject location = (JSONObject) json;
        if (location.get("ip") != null) {
            userIp = location.get("ip").toString();
        }
        // The origin is filled only while the user hasn't picked one, so a late answer never
        // overwrites a choice. "iata" serves as the code and "name" as the label.
        if (origin == null && location.get("iata") != null) {
            HashMap<String, String> city = new HashMap<String, String>();
            city.put("name", String.valueOf(location.get("name")));
            city.put("code", location.get("iata").toString());
            setCity(true, city);
        }
    }
}
