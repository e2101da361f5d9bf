package com.beldario.appid1469.start;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.beldario.appid1469.helper.MyPreferencesManager;

/**
 * Loads the main config and the guide's database before the app's first screen.
 */
public class StartActivity extends Activity {

    /**
     * Receives the parsed main config from MyTaskGet type "StartActivity" (null on failure).
     */
    public DataHandler dataHandler = new DataHandler();

    /**
     * Listens for the end of the database download; DownloadHelper unregisters it when there is
     * no room for the download.
     */
    public BroadcastReceiver downloadReceiver;

    /**
     * Preference key that a PromptDialog saves its text under.
     */
    String key;

    public class DataHandler {

        public void onDataLoaded(Object json) {
        }
    }

    /**
     * Called by DownloadHelper when there is no room for a new database but a usable one exists.
     */
    public void continueWithExistingDatabase() {
    }

    /**
     * Stores a PromptDialog's text under the given preference key.
     */
    void saveString(String key, String text) {
        new MyPreferencesManager(this).saveStringPreferences(key, text);
    }

    /**
     * Called when a PromptDialog is cancelled.
     */
    void onCancel() {
    }
}
