/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder (the analytics SDK is
 * not served by any registry): builds the parameter map of an event hit under the SDK's keys.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public MapBuilder() {
    }

    /** An event hit; a null label or value is left out. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", value == null ? null : Long.toString(value));
        return builder;
    }

    private MapBuilder set(String key, String value) {
        if (value == null) {
            mMap.remove(key);
        } else {
            mMap.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
