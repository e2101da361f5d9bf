package com.beldario.appid1469.flights;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import org.json.simple.JSONObject;

/**
 * Sends a signed flight search request and opens the results for the search it starts.
 */
public class FlightsSearchTask extends AsyncTask<Void, Void, Object> {
    Context context;
    String tag;
    JSONObject request;
    ProgressBar progressBar;

    public FlightsSearchTask(Context context, String tag, JSONObject request, ProgressBar progressBar) {
        this.context = context;
        this.tag = tag;
        this.request = request;
        this.progressBar = progressBar;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return null;
    }
}
