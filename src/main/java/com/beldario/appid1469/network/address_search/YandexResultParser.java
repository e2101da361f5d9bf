/*
 * Turns Yandex geocoder JSON text into AddressResult objects. parseYandexAddress walks
 * response.GeoObjectCollection.featureMember. For each entry it reads the address text from
 * metaDataProperty.GeocoderMetaData and the position from Point.pos, adding one AddressResult per
 * GeoObject in array order. Null, empty or malformed input gives null, and a missing response,
 * GeoObjectCollection or featureMember gives an empty list.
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

public class YandexResultParser {

    final String LOG_TAG = "YandexResultParser";

    public ArrayList<AddressResult> parseYandexAddress(String yandexAddress) {
        ArrayList<AddressResult> arrayList = null;
        // Null and the empty string both skip parsing and return null.
        if (yandexAddress != null && !yandexAddress.equals("")) {
            arrayList = new ArrayList<AddressResult>();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement;
            try {
                jsonElement = parser.parse(yandexAddress);
            } catch (JsonSyntaxException e) {
                // Syntax errors return null, not an empty list, so null covers both no input and
                // unparseable input.
                return null;
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject != null) {
                Log.d(LOG_TAG, "json= " + jsonObject);
                // getAsJsonObject gives null for an absent key, so each level check below stops at
                // the first missing key and leaves the list empty.
                JsonObject response = jsonObject.getAsJsonObject("response");
                if (response != null) {
                    JsonObject geoObjectCollection = response.getAsJsonObject("GeoObjectCollection");
                    if (geoObjectCollection != null) {
                        JsonArray featureMember = geoObjectCollection.getAsJsonArray("featureMember");
                        if (featureMember != null) {
                            // A fresh list replaces the one made above; both are empty here, so an
                            // empty featureMember array also yields an empty list.
                            arrayList = new ArrayList<AddressResult>();
                            for (int i = 0; i < featureMember.size(); i++) {
                                JsonObject featureMemberObject = featureMember.get(i).getAsJsonObject(); //getting
                                // featureMember
                                if (featureMemberObject != null) {
                                    JsonObject geoObject = featureMemberObject.get("GeoObject").getAsJsonObject(); //getting
                                    // GeoObject
                                    if (geoObject != null) {
                                        // The result is created before the name is read, so an
                                        // entry without GeocoderMetaData still produces a result,
                                        // just with no name set by this method.
                                        AddressResult addressResult = new AddressResult();
                                        JsonObject metaDataProperty = geoObject.get("metaDataProperty").getAsJsonObject(); //getting
                                        // metaDataProperty
                                        if (metaDataProperty != null) {
                                            JsonObject geocoderMetaData = metaDataProperty.get("GeocoderMetaData").getAsJsonObject
                                                    (); //getting GeocoderMetaData
                                            if (geocoderMetaData != null) {
                                                addressResult.setName(geocoderMetaData.get("text").getAsString()); //getting text
                                            }
                                        }
                                        // Point is looked up with getAsJsonObject, so an entry
                                        // without it gets no coordinates here but is still added.
                                        JsonObject point = geoObject.getAsJsonObject("Point");
                                        if (point != null) {
                                            double latitude;
                                            double longitude;
                                            String pos = point.get("pos").getAsString();
                                            //string contains two numbers, separated by white space. The first corresponds to the longitude, the
                                            // second to the
                                            // latitude.
                                            if (pos != null) {
                                                // pos is split by hand. Characters before the first
                                                // space build the longitude, and every later
                                                // non-space character builds the latitude. For
                                                // "37.617 55.755" this gives longitude "37.617" and
                                                // latitude "55.755".
                                                String longitudeString = "";
                                                String latitudeString = "";
                                                boolean longitudeFound = false;
                                                for (int j = 0; j < pos.length(); j++) {
                                                    char aPos = pos.charAt(j);
                                                    // Every space sets the flag and is dropped, so only
                                                    // the first space decides where the split falls, and
                                                    // "37.617  55.755" splits the same way as with one
                                                    // space.
                                                    if (aPos == ' ') {
                                                        longitudeFound = true;
                                                        continue;
                                                    }
                                                    if (!longitudeFound) {
                                                        longitudeString += aPos;
                                                    } else {
                                                        latitudeString += aPos;
                                                    }
                                                }
                                                Log.d(LOG_TAG, "longitudeString= " + longitudeString);
                                                Log.d(LOG_TAG, "latitudeString= " + latitudeString);
                                                // A part that fails to parse, such as an empty
                                                // latitude when pos has no space, leaves that value
                                                // at 0.
                                                double lat = 0;
                                                try {
                                                    lat = Double.parseDouble(latitudeString);
                                                } catch (NumberFormatException e) {
                                                    //do nothing
                                                }
                                                double lon = 0;
                                                try {
                                                    lon = Double.parseDouble(longitudeString);
                                                } catch (NumberFormatException e) {
                                                    //do nothing
                                                }
                                                // Both setters run whenever pos is present, so an
                                                // unparseable pos stores 0 and 0 rather than leaving
                                                // the coordinates unset.
                                                addressResult.setLatitude(lat);
                                                addressResult.setLongitude(lon);

                                            }
                                        }
                                        // The result is added whether or not a name or a position
                                        // was found for it.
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
