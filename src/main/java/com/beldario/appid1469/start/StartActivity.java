package com.beldario.appid1469.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.MainActivity;
import com.beldario.appid1469.NoMoneyActivity;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;

import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Loads the main config and the guide's database before the app's first screen.
 */
public class StartActivity extends Activity {

    final String LOG_TAG = "StartActivity";

    /**
     * Config values stored under the same preference names, as text.
     */
    static final String[] STRING_PREFERENCES = {"top_banner_url", "banner_author", "latitude_center",
            "longitude_center", "map_border_top", "map_border_bottom", "map_border_left", "map_border_right",
            "is_show_ads", "admob_number", "admob_number_banner", "offline_map_name", "offline_map_url",
            "offline_map_file_size_v2", "offline_map_file_size_mbtiles", "is_offline_map_paid",
            "start_default_language", "telephone"};
    static final String[] INT_PREFERENCES = {"showCart", "map_setting_type_server"};

    /**
     * Receives the parsed main config from MyTaskGet type "StartActivity" (null on failure).
     */
    public DataHandler dataHandler = new DataHandler();

    /**
     * Listens for the end of the database download; DownloadHelper unregisters it when there is
     * no room for the download.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The completion broadcast arrives for every DownloadManager download, so anything but
            // the database download's id is ignored; a missing id reads as -1.
            if (id != downloadHelper.getEnqueue(DownloadHelper.DB)) {
                return;
            }
            // The finished download is read from this external-storage path and copied into the
            // app's database folder; when the file is absent no copy is made.
            File from = new File(Environment.getExternalStorageDirectory() + "/mobotex/main.sqlite");
            File to = getDatabasePath(settings.getDbFileNameIfDbNotExisting(StartActivity.this));
            if (from.exists()) {
                try {
                    to.getParentFile().mkdirs();
                    Helper.copyFile(from, to);
                    // The hash and the cleared update flag are saved only after a successful copy,
                    // so a failed copy leaves the next start still seeing a hash mismatch or a
                    // pending update.
                    preferences.saveStringPreferences("sqlite_hash", sqliteHash);
                    preferences.saveIntPreferences("is_db_need_update", 0);
                } catch (IOException e) {
                    Log.d(LOG_TAG, "copy database failed: " + e);
                }
            }
            // Runs whether or not the copy worked; with no database in place this ends in the
            // no-connection dialog.
            continueWithExistingDatabase();
        }
    };

    /**
     * Preference key that a PromptDialog saves its text under.
     */
    String key;

    Settings settings = new Settings();
    MyPreferencesManager preferences;
    DownloadHelper downloadHelper;
    EasyTracker tracker;
    /**
     * Hash of the database being downloaded, stored once it is copied into place.
     */
    String sqliteHash;
    String updateUrl;
    int accountVersion;

    public class DataHandler {

        public void onDataLoaded(Object json) {
            if (json instanceof JSONObject) {
                onConfigLoaded((JSONObject) json);
            } else {
                // Without a config the guide can still open on the database it already has.
                continueWithExistingDatabase();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new MyPreferencesManager(this);
        downloadHelper = new DownloadHelper(this);
        tracker = EasyTracker.getInstance(this);
        // Registered before any download can start, so its completion is not missed; closeStart
        // unregisters it.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        if (Settings.isUserCanChangeId) {
            // Offers to keep the guide id; skipping goes on without saving it.
            key = "APP_ID";
            // The config loads only once the prompt ends: saveString then calls loadConfig, while
            // cancelling closes this screen.
            new PromptDialog(this).show(settings.getAppId(this), true);
        } else {
            loadConfig();
        }
    }

    void loadConfig() {
        new MyTaskGet(this, "StartActivity").execute(settings.getCenterMenuUrl(this));
    }

    void onConfigLoaded(JSONObject config) {
        for (String name : STRING_PREFERENCES) {
            // A key absent from the config leaves its stored value unchanged.
            if (config.get(name) != null) {
                preferences.saveStringPreferences(name, config.get(name).toString());
            }
        }
        for (String name : INT_PREFERENCES) {
            if (config.get(name) != null) {
                // The value must be integer text: "2" saves 2, while "2.0" makes Integer.valueOf
                // throw NumberFormatException.
                preferences.saveIntPreferences(name, Integer.valueOf(config.get(name).toString()));
            }
        }
        // Kept for the region list, which offers offline the guides whose config and database are here.
        File json = new File(Environment.getExternalStorageDirectory() + "/mapvendor/data/main_json_" + settings.getAppId(this));
        json.getParentFile().mkdirs();
        // Closed by try-with-resources; a failed write is only logged and startup goes on.
        try (Writer out = new FileWriter(json)) {
            out.write(config.toJSONString());
        } catch (IOException e) {
            Log.d(LOG_TAG, "saving the config failed: " + e);
        }
        JSONObject mapUrls = (JSONObject) config.get("map_urls");
        if (mapUrls != null) {
            for (Object mapId : mapUrls.keySet()) {
                // Each map id becomes its own key, so id 3 is saved as "map_url_3".
                preferences.saveStringPreferences("map_url_" + mapId, mapUrls.get(mapId).toString());
            }
        }
        if (config.get("title_color") != null) {
            new ColorsManager(this).setTitleColor(ColorsManager.getColorByArray(config.get("title_color"), 255));
        }
        updateUrl = (String) config.get("update_url");
        // account_version and account_active must be present as integers, since String.valueOf
        // turns a missing one into "null", which Integer.valueOf rejects.
        accountVersion = Integer.valueOf(String.valueOf(config.get("account_version")));

        // With an inactive account the guide never opens and no database download starts.
        if (Integer.valueOf(String.valueOf(config.get("account_active"))) == 0) {
            startActivity(new Intent(this, NoMoneyActivity.class));
            closeStart();
            return;
        }

        sqliteHash = config.get("sqlite_hash").toString();
        // A new database is fetched when none exists, when an update is flagged, or when the
        // config's hash differs from the one saved after the last successful copy.
        if (!isDatabaseExists() || preferences.loadIntPreferences("is_db_need_update") == 1
                || !sqliteHash.equals(preferences.loadStringPreferences("sqlite_hash"))) {
            // sqlite_size and sqlite_url must be present; the size is parsed as a float.
            downloadHelper.startDownloadSQLite(tracker, Float.valueOf(config.get("sqlite_size").toString()),
                    config.get("sqlite_url").toString());
        } else {
            continueWithExistingDatabase();
        }
    }

    boolean isDatabaseExists() {
        return getDatabasePath(settings.getDbFileName(this)).exists();
    }

    /**
     * Opens the guide on the database in place; without one, tells the user and stops. Also called
     * by DownloadHelper when there is no room for a new database but a usable one exists.
     */
    public void continueWithExistingDatabase() {
        if (!isDatabaseExists()) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(getString(R.string.start_no_connection));
            b.setCancelable(false);
            b.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeStart();
                }
            });
            b.show();
            return;
        }
        if (Settings.isEasyMap) {
            new IntentChooser(this, "main", null, null);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (updateUrl != null && !updateUrl.equals("") && accountVersion > preferences.loadIntPreferences("account_version")) {
                intent.putExtra("update_url", updateUrl);
                intent.putExtra("account_version", accountVersion);
            }
            startActivity(intent);
        }
        // The onboarding opens over the home screen and closes itself when a choice is made.
        if (!preferences.loadBooleanPreferences("is_invitation_set")) {
            startActivity(new Intent(this, TouristOrResidentActivity.class));
        }
        closeStart();
    }

    void closeStart() {
        // This must run at most once per activity, because unregistering the same receiver a
        // second time throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
        finish();
    }

    /**
     * Stores a PromptDialog's text under the given preference key and goes on.
     */
    void saveString(String key, String text) {
        preferences.saveStringPreferences(key, text);
        loadConfig();
    }

    /**
     * Called when a PromptDialog is cancelled.
     */
    void onCancel() {
        closeStart();
    }
}
