/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker (the analytics SDK is
 * not served by any registry). Analytics is an outside service that is not rebuilt here: hits are
 * accepted and nothing is sent.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    /** Takes one hit, as built by MapBuilder, and sends nothing. */
    public void send(Map<String, String> params) {
    }
}
