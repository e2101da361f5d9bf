package com.beldario.appid1469.map_module;

import java.util.HashMap;

/**
 * A place with its distance from the user in kilometres. The natural order puts the first row
 * last, because the lists sort with Collections.reverseOrder(): recommended places come before
 * the others, then the nearest (sortType 0) or the alphabetically first name (sortType 1).
 */
public class MarkerDistance implements Comparable<MarkerDistance> {

    /**
     * This is static, so one order applies to every list. Set it before sorting, because a change
     * does not reorder lists already sorted.
     */
    public static int sortType = 0;

    public HashMap<String, String> data;
    public float distance;
    public boolean recommended;

    public MarkerDistance(HashMap<String, String> data, float distance, boolean recommended) {
        this.data = data;
        this.distance = distance;
        this.recommended = recommended;
    }

    @Override
    public int compareTo(MarkerDistance another) {
        // A recommended place is greater, so it comes first under the reversed order.
        if (recommended != another.recommended)
            return recommended ? 1 : -1;

        if (sortType == 1)
            return getName(another).compareToIgnoreCase(getName(this));

        // The arguments are swapped so that a nearer place is greater and comes first when
        // reversed.
        return Float.compare(another.distance, distance);
    }

    private static String getName(MarkerDistance item) {
        String name = item.data != null ? item.data.get("name") : null;
        // A missing data map or name counts as an empty name instead of throwing.
        return name != null ? name : "";
    }
}
