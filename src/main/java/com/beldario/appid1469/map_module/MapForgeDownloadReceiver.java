/*
 * Filters each broadcast by action and by the download id stored for the vector map, then reads
 * that download's status from DownloadManager. A successful download is unzipped either in the
 * host map screen or by UnZipService. Whatever the status, the host is then refreshed.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.preferences.SettingsActivity;

/**
 * Receives the DownloadManager broadcasts for the offline vector map download. When its download
 * has finished, a map screen in the foreground unzips the map itself; otherwise UnZipService does.
 * The host then shows the map's new state.
 */
public class MapForgeDownloadReceiver extends BroadcastReceiver {
    /**
     * The host's type decides both the unzip route and which refresh runs at the end.
     */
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
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Only the completion broadcast whose id equals the one stored under VECTOR_MAP passes, so
        // a finished raster map download causes no unzip here.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                || id != downloadHelper.getEnqueue(DownloadHelper.VECTOR_MAP)) {
            return;
        }
        Cursor cursor = downloadHelper.getDownloadManager().query(new DownloadManager.Query().setFilterById(id));
        // moveToFirst is false when DownloadManager no longer knows the id, so that case counts as
        // unsuccessful, as does any status other than STATUS_SUCCESSFUL.
        boolean successful = cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        if (successful) {
            // The unzip runs in the activity only when the host is a BaseMapActivity and the
            // "isSuperMapActivityResumed" preference reads 1; otherwise UnZipService gets the map
            // file name.
            if (activity instanceof BaseMapActivity
                    && new MyPreferencesManager(activity).loadIntPreferences("isSuperMapActivityResumed") == 1) {
                ((BaseMapActivity) activity).unzipOfflineMap();
            } else {
                activity.startService(new Intent(activity, UnZipService.class).putExtra("mapFileName", mapFileName));
            }
        }
        // This runs after failed downloads too, so the map screen or settings button shows the
        // real state.
        if (activity instanceof BaseMapActivity) {
            ((BaseMapActivity) activity).checkOfflineMap();
        } else if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).updateVectorButton();
        }
    }
}
