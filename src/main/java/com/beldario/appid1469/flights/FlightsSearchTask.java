/*
 * Posts a prepared JSON search to the flight search endpoint on a background thread. Back on the
 * UI thread, it either opens FlightsResultActivity with the returned search id or shows a failure
 * toast. When a progress bar is given, it is shown before the call and hidden after it.
 */
package com.beldario.appid1469.flights;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldario.appid1469.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Sends a signed flight search request and opens the results for the search it starts.
 */
public class FlightsSearchTask extends AsyncTask<Void, Void, Object> {
    static final String SEARCH_URL = "http://api.travelpayouts.com/v1/flight_search";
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
    protected void onPreExecute() {
        // The progress bar is optional; null means nothing is shown.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The search id that the service answers, or null when the search failed or was refused.
     */
    @Override
    protected Object doInBackground(Void... params) {
        try {
            HttpPost post = new HttpPost(SEARCH_URL);
            // The request object is sent as UTF-8 JSON text, with a matching content type.
            StringEntity entity = new StringEntity(request.toJSONString(), "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            // A new client is made for each run, and execute blocks this background thread until
            // the answer arrives.
            HttpResponse response = new DefaultHttpClient().execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.d(tag, "search answer= " + body);
            // Only status 200 is parsed. Any other status, or a body without "search_id", ends in
            // null.
            if (response.getStatusLine().getStatusCode() == 200) {
                return ((JSONObject) new JSONParser().parse(body)).get("search_id");
            }
        } catch (Exception e) {
            // Any exception, from the network, the parser or the cast, is logged and turned into
            // null.
            Log.d(tag, "search failed= " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object searchId) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Null covers every failure above, so one toast serves them all.
        if (searchId == null) {
            Toast.makeText(context, R.string.flights_search_failed, Toast.LENGTH_LONG).show();
        } else {
            // The id is passed as text under "search_id", the extra that FlightsResultActivity
            // reads.
            context.startActivity(new Intent(context, FlightsResultActivity.class).putExtra("search_id", searchId.toString()));
        }
    }
}
