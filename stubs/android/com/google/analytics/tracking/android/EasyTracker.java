/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker (the analytics SDK
 * is not served by any registry): the app-wide tracker, which here sends nothing and keeps no
 * activity sessions.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
