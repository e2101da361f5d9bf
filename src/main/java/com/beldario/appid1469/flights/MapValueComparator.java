/*
 * Orders result maps by the number stored under one key, which lets a list of flight results be
 * sorted by, for example, price. Each value is parsed as a double after a comma is turned into a
 * dot, so "12,5" sorts as 12.5.
 */
package com.beldario.appid1469.flights;

import android.util.Log;

import java.util.Comparator;
import java.util.Map;

class MapValueComparator implements Comparator {
    final FlightsResultActivity activity;
    private final String key;

    public MapValueComparator(FlightsResultActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public int compare(Object o1, Object o2) {
        return compareValues((Map<String,String>) o1,(Map<String,String>) o2);
    }

    public int compareValues(Map<String, String> map1, Map<String, String> map2) {
        double sort1 = 0;
        double sort2 = 0;

        String a = map1.get(key);
        // A missing or empty value counts as 0, so it sorts first. An unparseable value counts as
        // 1000000 and sorts after any value below that.
        if (a!=null && !a.equals("")){
            try{
                a = a.replace(",", ".");
                sort1 = Double.parseDouble(a);
            }catch (NumberFormatException e){
                Log.d("FlightsResultActivity", "NumberFormatException MapComparator1= "+a);
                sort1 = 1000000;
            }
        }

        String b = map2.get(key);
        if (b!=null && !b.equals("")){
            try{
                b = b.replace(",", ".");
                sort2 = Double.parseDouble(b);
            }catch (NumberFormatException e){
                Log.d("FlightsResultActivity", "NumberFormatException MapComparator2= "+b);
                sort2 = 1000000;
            }
        }

        // Returns -1, 0 or 1 by comparing the doubles rather than subtracting them, so large gaps
        // between values cannot overflow an int.
        if (sort1 > sort2) {
            return 1;
        }
        else if (sort1 < sort2) {
            return -1;
        }
        else{
            return 0;
        }
    }
}
