/*
 * Tracks a DownloadManager download and mirrors its percent onto a ProgressBar, a text label and a
 * DownloadButton. startProgress starts a thread that polls once a second, using a download id read
 * from preferences for the chosen object type. Widget updates are posted to the activity's UI
 * thread. The shared downloading flag ends the loop when stopProgress clears it, the download
 * succeeds or fails, or its row can no longer be found.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1469.menu.DownloadButton;

public class ProgressManager {

    DownloadManager dm;
    Activity activity;

    final String LOG_TAG = "ShowProgress";

    MyPreferencesManager myPreferencesManager;

    /**
     * volatile so the poll thread sees stopProgress writes made on another thread.
     */
    public volatile boolean downloading = false;

    public ProgressManager(Activity activity, MyPreferencesManager myPreferencesManager) {
        this.activity = activity;
        this.dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.myPreferencesManager = myPreferencesManager;
    }

    /**
     * VECTOR_MAP and RASTER_MAP each read their own stored id; any other type reads the database
     * id. Each poll reads it afresh, so a newly saved id is picked up on the next loop.
     */
    final long getEnqueue(int object_type) {

        if (object_type == DownloadHelper.VECTOR_MAP) {
            return myPreferencesManager.loadLongPreferences("download_helper_enqueue_vector");
        }

        if (object_type == DownloadHelper.RASTER_MAP) {
            return myPreferencesManager.loadLongPreferences("download_helper_enqueue_raster");
        }

        return myPreferencesManager.loadLongPreferences("download_helper_enqueue_db");
    }


    /**
     * Each call starts a new thread; all threads share one flag, so stopProgress ends every one of
     * them.
     */
    public void startProgress(final ProgressBar progressBar, final TextView textProgress, final DownloadButton button, final int objectType) {
        // Set before the thread starts, so a stopProgress that comes first is not undone.
        downloading = true;
        Thread threadProgress = new Thread(new Runnable() {
            public void run() {
                // читаем прогресс и показываем его в ProgressBar
                while (downloading) {
                    // слипаем поток на 1 секнуду
                    SystemClock.sleep(1000);

                    // сбрасываем параметры запроса
                    DownloadManager.Query query = new DownloadManager.Query();
                    // интересует нас только наша загрузка
                    final long enqueue = getEnqueue(objectType);

                    Log.d(LOG_TAG, "enqueue = " + enqueue);

                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        // считаем сколько байт уже загружено
                        final int bytes_downloaded = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // и сколько всего байт нужно загрузить
                        final int bytes_total = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // On success or failure the loop ends after this pass, though the UI
                        // update below is still posted once.
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }

                        // A total not known yet, reported as 0 or -1, gives 0.
                        final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100l) / bytes_total) : 0;

                        // активити запущена в главном потоке, поэтому и обновлять ProgressBar лучше тоже из
                        // главного потока
                        activity.runOnUiThread(new Runnable() {
                            // dl_progress uses long math so large files do not overflow: 1,500,000
                            // of 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25, while int
                            // math would overflow past 21,474,836 bytes.
                            public void run() {
                                // Every widget skips the update when downloaded equals total,
                                // including both being 0, so at completion the last shown value
                                // (such as 99%) is kept.
                                if (button != null && bytes_downloaded != bytes_total) {
                                    button.setType("cancel", dl_progress);
                                }
                                if (progressBar != null && bytes_downloaded != bytes_total) {
                                    progressBar.setProgress(dl_progress);
                                }
                                if (textProgress != null && bytes_downloaded != bytes_total) {
                                    textProgress.setText(dl_progress + "%");
                                }
                            }
                        });
                    } else {
                        // если не смогли ничего получить, надо бы рвануть отсюда
                        downloading = false;
                    }
                    // The cursor is closed on every pass.
                    c.close();
                }

            }
        });
        threadProgress.start();
    }


    /**
     * Only clears the flag; the thread ends after its current sleep and query, so one more update
     * may still arrive.
     */
    public void stopProgress() {
        downloading = false;
    }
}
