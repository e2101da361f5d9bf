/*
 * Turns a SparseArray of item maps into MarkerDistance records sorted for the map list, and looks
 * up a map's name in the database. sortItems reads the sort type preference, which is 0 when there
 * is no preferences manager, and stores it in MarkerDistance's static sortType. For each item it
 * works out the distance in kilometers from the given location and a recommended flag, then sorts
 * in reverse natural order. getMapName chains two queries: marker to map id, then map id to map
 * name.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class MapSorter {
	
	/**
	 * Null when built with the no-argument constructor; sortItems then uses sort type 0.
	 */
	MyPreferencesManager preferencesManager;
	
	public MapSorter() {
		
	}
	
	public MapSorter(MyPreferencesManager preferencesManager) {
		this.preferencesManager = preferencesManager;
	}

	/**
	 * Returns 0 for a null item, a missing latitude key or text Double cannot parse; for example
	 * "12.5" gives 12.5 and "abc" gives 0.
	 */
	protected double parseLatitude(HashMap<String, String> item) {
		String itemLatString = "";
		double itemLatDouble = 0;
		
		if (item != null)
			itemLatString = item.get("latitude");
		
		if (itemLatString != null) {
			try {
				itemLatDouble = Double.parseDouble(itemLatString);
			}
			catch(NumberFormatException ex) {
				itemLatDouble = 0;
			}
		}
		
		return itemLatDouble;
		
	}
	
	/**
	 * Same rules as parseLatitude, applied to the longitude key.
	 */
	protected double parseLongitude(HashMap<String, String> item) {
		String itemLngString = "";
		double itemLngDouble = 0;
		
		if (item != null)
			itemLngString = item.get("longitude");
		
		if (itemLngString != null) {
			try {
				itemLngDouble = Double.parseDouble(itemLngString);
			}
			catch(NumberFormatException ex) {
				itemLngDouble = 0;
			}
		}
		
		return itemLngDouble;
		
	}
	
	/**
	 * Returns an empty string for a null or empty id, no matching marker, an empty map_id, a
	 * missing map list table or no matching map row.
	 */
	public String getMapName(Context c, String serverMapId) {
		String result = "";
		
		Settings settings = new Settings();
		String fileName = settings.getDbFileName(c);
		
		MarkersTable markersTable = new MarkersTable(c, fileName);
		
		String where = "server_id=?";
		
		if (serverMapId != null && !serverMapId.equals("")) {
			SparseArray<HashMap<String, String>> markers = markersTable.select(new String[] { "map_id" }, where, new String[] { serverMapId });
			
			if (markers.size() > 0) {
				String mapId = markers.get(0).get("map_id");
				if (!mapId.equals("")) {
					MapList mapListTable = new MapList(c, fileName);
					
					if (mapListTable.isTableExists()) {
						where = "map_id=?";
						
						SparseArray<HashMap<String, String>> maps = mapListTable.select(new String[] { "map_name" }, where, new String[] { mapId }, null, null, null, null);
						if (maps.size() > 0) {
							result = maps.get(0).get("map_name");
						}
					}
					
					// Closed whether or not the map list table existed.
					mapListTable.closeDatabase();
				}
			}
		}
		

		// The markers table is opened before the id check, so it is closed on every path,
		// including an empty id.
		markersTable.closeDatabase();
	
		return result;
	}
	
	public MarkerDistance [] sortItems(Location location, SparseArray<HashMap<String, String>> items) {
		int sortType = 0;
		
		if (preferencesManager != null) {
			sortType = preferencesManager.loadIntPreferences("maplist_sort_type");
			Log.d("MapHelper","sortType = " + sortType);
		}
		
		MarkerDistance[] mapItems = null;
		
		Location itemLocation;
		
		// A null item array yields null, not an empty array.
		if (items == null) return mapItems;
		
		if (items.size() < 300) items.size();
				
		mapItems = new MarkerDistance[items.size()];
		
		// The static field is shared by every MarkerDistance, so this sets it for all instances
		// before the array is built and sorted.
		MarkerDistance.sortType = sortType;
		
		for (int i = 0; i < items.size(); i++) {
			HashMap<String, String> item = items.valueAt(i);
			float itemDistance;
			
			itemLocation = new Location("itemLocation");
            String itemLatitudeString = item.get("latitude");
            String itemLongitudeString = item.get("longitude");
            boolean hasPosition = true;
            // An item without a position counts as at distance 0.
            try {
                // Double.valueOf throws NullPointerException for a missing key and
                // NumberFormatException for bad text; both are RuntimeExceptions, so either one
                // marks the item as having no position.
                itemLocation.setLatitude(Double.valueOf(itemLatitudeString));
                itemLocation.setLongitude(Double.valueOf(itemLongitudeString));
            } catch (RuntimeException e) {
                hasPosition = false;
            }

            // A null location also gives distance 0; otherwise distanceTo returns meters, so 2500
            // m becomes 2.5 after the division below.
            if (location != null && hasPosition)
            	itemDistance = location.distanceTo(itemLocation);
            else
            	itemDistance = 0;
            
            // meters to kilometers
            itemDistance /= 1000;
			
			boolean isRecommended = false;			
			// Only the exact string "1" counts as recommended; a missing value or any other value
			// leaves it false.
			String recommended = item.get("recommended");
			if (recommended != null)
				isRecommended = recommended.equals("1");
			
			mapItems[i] = new MarkerDistance(item, itemDistance, isRecommended);
			
		}	
		
		// Sorts in descending order of MarkerDistance's natural ordering.
		Arrays.sort(mapItems, Collections.reverseOrder()); //reversed
	
		return mapItems;
	}
	
}
