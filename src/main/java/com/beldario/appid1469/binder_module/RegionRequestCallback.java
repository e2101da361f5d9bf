/*
 * Listens for a request that returns a raw HTTP response and reports the outcome to
 * RegionBindActivity. Both outcomes first hide the activity's progress bar. A failure falls back
 * to loading saved regions, while a success parses the response and passes the parsed object to
 * handleRegionList.
 */
package com.beldario.appid1469.binder_module;

import android.util.Log;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

final class RegionRequestCallback implements RequestListener<Response> {
    final RegionBindActivity activity;

    RegionRequestCallback(RegionBindActivity activity) { this.activity = activity;}

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.progressBar.setVisibility(View.GONE);
        Log.d("RegionBindActivity", "My Request failed");
        activity.loadSavedRegions();
    }

    @Override
    public void onRequestSuccess(Response response) {
        Log.d("RegionBindActivity", "My Request success");
        activity.progressBar.setVisibility(View.GONE);
        Object data = activity.parseResponse(response);
        activity.handleRegionList(data);
    }
}
