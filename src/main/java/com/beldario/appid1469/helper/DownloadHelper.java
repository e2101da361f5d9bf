/*
 * Starts and tracks DownloadManager jobs for vector maps, raster maps and the database, each saved
 * to a "mobotex" folder on external storage. beginDownload may ask about Wi-Fi, then startDownload
 * removes any old file, checks free space and enqueues the request. The job id is stored in
 * preferences under a key chosen by the download type. showProgress and stopDownload later read
 * that id back to poll or cancel the job. The downloading flag is the shared state between the
 * polling thread and stopDownload.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.menu.DownloadButton;
import com.beldario.appid1469.start.StartActivity;

import java.io.File;
import java.util.logging.Logger;

public class DownloadHelper {
    final String LOG_TAG = "DownloadHelper";
    /**
     * Download types pick the preference key for the job id; saveEnqueue and getEnqueue treat any
     * value other than 0 or 1 as the database.
     */
    public static final int VECTOR_MAP = 0;
    public static final int RASTER_MAP = 1;
    public static final int DB = 2;
    Activity activity;
    DownloadManager downloadManager;
    MyPreferencesManager myPreferencesManager;
    /**
     * Written by the polling thread and by stopDownload from another thread; it is the only stop
     * signal for the loop.
     */
    public volatile boolean downloading;
    /**
     * Helper.getMyLog keeps one static logger, so this gets the same logger as every other caller,
     * named by whichever class asked first.
     */
    Logger log = Helper.getMyLog(DownloadHelper.class.getName());

    public DownloadHelper(Activity activity) {
        this.activity = activity;
        downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        myPreferencesManager = new MyPreferencesManager(this.activity);
    }

    /**
     * Free bytes are block size times available blocks, both cast to long first; 4096-byte blocks
     * times 1,000,000 blocks is 4,096,000,000, which does not fit in an int. Returns false and
     * shows a dialog when fileSize, in bytes, is larger.
     */
    private boolean isHaveFreeSpace(float fileSize) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long free = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        if (free < fileSize) {
            showNoSpaceAlert(free, fileSize);
            return false;
        }
        return true;
    }

    /**
     * A null or empty url, or one that Uri.parse rejects with an exception, ends here with no
     * request and no message. Otherwise the job id is saved for this download type.
     */
    private void makeDownloadRequest(String url, String fileName, boolean isWifiOnly, int downloadType) {
        Log.d(LOG_TAG, "file url = " + url);
        Uri uri = null;
        if (url != null && !url.equals("")) {
            try {
                uri = Uri.parse(url);
            } catch (Exception ex) {
                return;
            }
        }

        if (uri != null) {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/mobotex/" + fileName)));
            if (isWifiOnly) {
                // Restricting the job to Wi-Fi makes DownloadManager hold it until Wi-Fi is
                // available.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            request.setTitle(activity.getString(R.string.app_name));
            long enqueue = downloadManager.enqueue(request);
            saveEnqueue(enqueue, downloadType);
        }
    }

    /**
     * Does nothing unless the activity is an EasyMapActivity.
     */
    final void registerFragmentForRightDrawer() {
        if (activity instanceof EasyMapActivity) {
            ((EasyMapActivity) activity).registerRightDrawerFragment();
        }
    }

    /**
     * Does nothing unless the activity is a BaseMapActivity with an offline map fragment.
     */
    final void registerProgressForMapButton() {
        if (activity instanceof BaseMapActivity) {
            BaseMapActivity baseActivity = (BaseMapActivity) activity;
            if (baseActivity.offlineMapFragment != null) {
                baseActivity.offlineMapFragment.registerDownloadProgress();
            }
        }
    }

    /**
     * Storing a new id overwrites the old one for the type, so later polls and cancels only see
     * the latest job.
     */
    private void saveEnqueue(long enqueue, int downloadType) {
        if (downloadType == VECTOR_MAP) {
            Log.d(LOG_TAG, "saved vector enqueue= " + enqueue);
            myPreferencesManager.saveLongPreferences("download_helper_enqueue_vector", enqueue);
        } else if (downloadType == RASTER_MAP) {
            Log.d(LOG_TAG, "saved raster enqueue= " + enqueue);
            myPreferencesManager.saveLongPreferences("download_helper_enqueue_raster", enqueue);
        } else {
            Log.d(LOG_TAG, "saved db enqueue= " + enqueue);
            myPreferencesManager.saveLongPreferences("download_helper_enqueue_db", enqueue);
        }
    }

    private void showNoSpaceAlert(long free, float fileSize) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // Sizes are shown in MB: free space is rounded down by integer division and the file size
        // keeps two decimals; for example, 52,428,800 bytes prints as 50.00.
        long freeMb = free / (1024 * 1024);
        b.setMessage(activity.getString(R.string.map_no_space_1) + String.format("%.2f", ((fileSize) / (1024 * 1024.0f))) + " Mb, " + activity.getString(R.string.map_no_space_2) + freeMb + " Mb");
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.show();
    }

    /**
     * The old file is deleted before the space check, so it is gone even when the check then fails
     * and nothing is enqueued.
     */
    final void startDownload(float fileSize, String url, String fileName, boolean isWifiOnly, int downloadType) {
        File file = new File(Environment.getExternalStorageDirectory() + "/mobotex/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        if (isHaveFreeSpace(fileSize)) {
            makeDownloadRequest(url, fileName, isWifiOnly, downloadType);
        }
    }

    /**
     * Only a first download with Wi-Fi known to be off asks first. OK then downloads over any
     * network, and Cancel lets a map activity check its offline map instead. In every other case,
     * including when Wi-Fi info is unavailable, the job is Wi-Fi only. The progress and drawer
     * hooks run even when startDownload enqueued nothing.
     */
    public void beginDownload(final float fileSize, final String url, final String fileName, final int downloadType, final boolean isInitDownload) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = null;
        if (connManager != null) {
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (isInitDownload && mWifi != null && !mWifi.isConnected()) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setMessage(activity.getString(R.string.default_no_wifi));
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(fileSize, url, fileName, false, downloadType);
                    registerProgressForMapButton();
                    registerFragmentForRightDrawer();
                }
            });
            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity instanceof BaseMapActivity) {
                        ((BaseMapActivity) activity).checkOfflineMap();
                    }
                }
            });
            b.show();
        } else {
            startDownload(fileSize, url, fileName, true, downloadType);
            registerProgressForMapButton();
            registerFragmentForRightDrawer();
        }
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * The type must match the one used when the job was saved, or the wrong job id is returned.
     */
    public long getEnqueue(int downloadType) {
        if (downloadType == VECTOR_MAP) {
            return myPreferencesManager.loadLongPreferences("download_helper_enqueue_vector");
        } else if (downloadType == RASTER_MAP) {
            return myPreferencesManager.loadLongPreferences("download_helper_enqueue_raster");
        } else {
            return myPreferencesManager.loadLongPreferences("download_helper_enqueue_db");
        }
    }

    public Thread showProgress(final ProgressBar progressBar, final TextView textProgress, final DownloadButton button, final int downloadType) {
        // Polls the download manager once a second and pushes the progress to the UI. The flag is
        // set before the thread starts, so a stopDownload that comes first is not undone.
        downloading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "START NEW THREAD");
                while (downloading) {
                    // Sleeping first means the first update comes about a second after the thread
                    // starts, and a stop request is noticed at most one sleep late.
                    SystemClock.sleep(1000);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The id is read again on each pass, so a newer job saved for the same type is
                    // followed.
                    long enqueue = getEnqueue(downloadType);
                    Log.d(LOG_TAG, "enqueue = " + enqueue);
                    query.setFilterById(enqueue);
                    Cursor c = downloadManager.query(query);

                    if (c.moveToFirst()) {
                        final int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // Success or failure ends polling; a paused job keeps being polled.
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Progress is still posted once for the final status before the loop ends.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }

                        // Multiplies as long so the product cannot overflow int; for example
                        // 50,000,000 of 200,000,000 bytes gives 25. A total not known yet gives 0.
                        final int current = bytes_total > 0 ? (int) ((bytes_downloaded * 100l) / bytes_total) : 0;
                        // Views may only be changed on the UI thread, so the values are posted
                        // there as final copies.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // No view is touched when downloaded equals total, for example
                                // 200,000,000 of 200,000,000 bytes, so the views keep the value
                                // from the previous poll.
                                if (button != null && bytes_downloaded != bytes_total) {
                                    button.setType("cancel", current);
                                }
                                if (progressBar != null && bytes_downloaded != bytes_total) {
                                    progressBar.setProgress(current);
                                }
                                if (textProgress != null && bytes_downloaded != bytes_total) {
                                    textProgress.setText(current + "%");
                                }
                            }
                        });
                    } else {
                        // A missing row, as after stopDownload removes the job, ends polling.
                        downloading = false;
                    }
                    // The cursor is closed on every pass, whether or not a row was found.
                    c.close();
                }
            }
        });
        thread.start();
        // The thread is already running when returned; it ends only through the downloading flag.
        return thread;
    }

    /**
     * Unlike map downloads, this ignores Wi-Fi. Like startDownload, it deletes an old file first.
     */
    public void startDownloadSQLite(EasyTracker t, float fileSize, String url) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long free = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        // Same free-space sum as isHaveFreeSpace; freeMb is only used in the dialog text.
        long freeMb = free / (1024 * 1024);
        // The database needs room for twice its download size
        if (free < fileSize * 2) {
            // The database folder is the parent of the path the activity gives for
            // "user_db.sqlite".
            String database = activity.getDatabasePath("user_db.sqlite").getParent();
            File to = new File(database, new Settings().getDbFileName(activity));
            MainMenu mainMenu = new MainMenu(activity, new Settings().getDbFileName(activity));
            // Short of space, the app continues only when a non-empty database file exists, the
            // activity is a StartActivity and the table check passes; for example, 300 MB free
            // against a 200 MB download (400 MB needed) goes this way if a usable database is
            // present.
            if (to.exists() && to.length() > 0 && activity instanceof StartActivity && mainMenu.isTableExists()) {
                Log.d(LOG_TAG, "to.length()= " + to.length());
                t.send(MapBuilder.createEvent("start", "db updater", "start download - no free space have database", null).build());
                ((StartActivity) activity).continueWithExistingDatabase();
            } else {
                t.send(MapBuilder.createEvent("start", "db updater", "start download - no free space no database", null).build());
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setMessage(activity.getString(R.string.map_no_space_1) + String.format("%.2f", ((fileSize * 2) / (1024 * 1024.0f))) + " Mb, " + activity.getString(R.string.map_no_space_2) + freeMb + " Mb");
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof StartActivity) {
                            // The StartActivity's download receiver is unregistered before the
                            // activity finishes.
                            activity.unregisterReceiver(((StartActivity) activity).downloadReceiver);
                        }
                        activity.finish();
                    }
                });
                b.show();
            }

            // The MainMenu opened for the check is closed on both branches.
            mainMenu.closeDatabase();
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/mobotex/main.sqlite");
            if (file.exists()) {
                file.delete();
            }
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.fromFile(file));
            request.setTitle(activity.getString(R.string.app_name));
            long enqueue = downloadManager.enqueue(request);
            // Saved under the same key that getEnqueue uses for DB, so showProgress and
            // stopDownload with DB find this job.
            myPreferencesManager.saveLongPreferences("download_helper_enqueue_db", enqueue);
        }
    }

    /**
     * The flag is cleared first, so the poll loop stops after its current pass.
     * DownloadManager.remove then cancels the job with the stored id and deletes its file.
     */
    public void stopDownload(int downloadType) {
        downloading = false;
        downloadManager.remove(getEnqueue(downloadType));
    }
}
