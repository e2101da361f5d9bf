/*
 * Converts colors read from JSON arrays into Android color ints and keeps the title color in
 * memory, backed by an int preference named "titleColor". A field value of 0 means the color has
 * not been loaded yet.
 */
package com.beldario.appid1469.helper;

import android.content.Context;
import android.graphics.Color;

import org.json.simple.JSONArray;

public class ColorsManager {
    static final String LOG_TAG = "ColorsManager";
    Context context;
    int titleColor = 0;

    public ColorsManager(Context context) {
        this.context = context;
    }

    /**
     * Expects a JSONArray whose first three elements parse as red, green and blue; for example
     * [255, 0, 0] with alpha 128 gives a half-transparent red.
     */
    public static int getColorByArray(Object o, int alpha) {
        JSONArray jsonArray = (JSONArray) o;

        return Color.argb(alpha, Integer.valueOf(jsonArray.get(0).toString()),
                Integer.valueOf(jsonArray.get(1).toString()),
                Integer.valueOf(jsonArray.get(2).toString()));
    }

    public static int getDarkColorWithAlpha(int alpha) {
        return Color.argb(alpha, 0, 0, 0);
    }

    /**
     * A loaded 0 is not cached and yields Color.BLUE, so each later call reads preferences again;
     * a color equal to 0 can therefore never be kept as the title color.
     */
    public int getTitleColor() {
        if (titleColor != 0) {
            return titleColor;
        }
        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(context);
        titleColor = myPreferencesManager.loadIntPreferences("titleColor");

        if (titleColor == 0) {
            return Color.BLUE;
        }
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        // The value is written straight to preferences, so later instances read it even though
        // each keeps its own cached field.
        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(context);
        myPreferencesManager.saveIntPreferences("titleColor", this.titleColor);
    }
}
