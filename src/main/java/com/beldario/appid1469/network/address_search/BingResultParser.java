/*
 * Turns Bing Maps location JSON text into AddressResult objects, each with a name and coordinates.
 * parseBingAddress walks resourceSets[0].resources and builds one AddressResult per resource, in
 * array order. Null, empty or syntactically invalid input gives null, and a parsed document
 * without the expected nesting gives an empty list.
 */
package com.beldario.appid1469.network.address_search;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beldario.appid1469.map_module.AddressResult;

import java.util.ArrayList;

public final class BingResultParser {

    /**
     * Tag used when logging the parsed JSON object.
     */
    final String LOG_TAG = "BingRequestListener";

    public ArrayList<AddressResult> parseBingAddress(String bingAddress) {
        ArrayList<AddressResult> arrayList = null;
        // Null and the empty string skip parsing entirely and return null.
        if (bingAddress != null && !bingAddress.equals("")) {
            arrayList = new ArrayList<AddressResult>();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement;
            try {
                jsonElement = parser.parse(bingAddress);
            } catch (JsonSyntaxException e) {
                // Malformed JSON returns null rather than the empty list made above, so null
                // covers both no input and unparseable input.
                return null;
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject != null) {
                Log.d(LOG_TAG, "json= " + jsonObject);
                // getAsJsonArray gives null for an absent key, so a missing resourceSets or
                // resources key, or an empty array at either level, stops the walk and leaves the
                // list empty.
                JsonArray resourceSets = jsonObject.getAsJsonArray("resourceSets");
                if (resourceSets != null) { //getting resourceSets
                    if (resourceSets.size() > 0) {
                        // Only the first resource set is read, and any further sets are ignored.
                        JsonObject resourceSetsObject = resourceSets.get(0).getAsJsonObject(); //getting first resourceSet
                        if (resourceSetsObject != null) {
                            JsonArray resources = resourceSetsObject.getAsJsonArray("resources"); //getting resources
                            if (resources != null) { //getting resources
                                if (resources.size() > 0) {
                                    // Replaces the list made above with a fresh one, which is
                                    // still empty at this point.
                                    arrayList = new ArrayList<AddressResult>();
                                    for (int i = 0; i < resources.size(); i++) {
                                        AddressResult addressResult = new AddressResult();
                                        JsonObject resource = resources.get(i).getAsJsonObject();
                                        String name = resource.get("name").getAsString();
                                        addressResult.setName(name);
                                        JsonObject point = resource.getAsJsonObject("point"); //getting point
                                        double latitude;
                                        double longitude;
                                        if (point != null) {
                                            JsonArray coordinates = point.getAsJsonArray("coordinates"); //getting coordinates

                                            if (coordinates != null) {
                                                // At least two coordinates are needed; index 0 is
                                                // taken as latitude and index 1 as longitude, so
                                                // [47.6, -122.3] gives latitude 47.6 and longitude
                                                // -122.3.
                                                if (coordinates.size() > 1) { //getting coordinates
                                                    latitude = coordinates.get(0).getAsDouble();
                                                    longitude = coordinates.get(1).getAsDouble();
                                                    addressResult.setLatitude(latitude);
                                                    addressResult.setLongitude(longitude);

                                                }
                                            }
                                        }
                                        // The result is added even without a point or coordinates,
                                        // keeping its name and whatever latitude and longitude
                                        // AddressResult holds by default.
                                        arrayList.add(addressResult);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return arrayList;
    }


}
