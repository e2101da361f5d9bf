package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldario.appid1469.helper.DownloadHelper;

/**
 * Receives the DownloadManager broadcasts for the offline vector map download.
 */
public class MapForgeDownloadReceiver extends BroadcastReceiver {
    final Activity activity;
    final DownloadHelper downloadHelper;
    final String mapFileName;

    public MapForgeDownloadReceiver(Activity activity, DownloadHelper downloadHelper, String mapFileName) {
        this.activity = activity;
        this.downloadHelper = downloadHelper;
        this.mapFileName = mapFileName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
