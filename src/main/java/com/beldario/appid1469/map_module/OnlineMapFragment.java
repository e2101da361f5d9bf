/*
 * Shows the host screen's places as Google Maps markers and moves the camera to them. onCreateView
 * creates the MapView and takes its GoogleMap. It then applies the stored map settings, draws one
 * marker per item through the activity's drawItem and places the camera, in that order. Resume,
 * pause and destroy are forwarded to the MapView, which needs these calls to work. A tap on a
 * marker is matched back to its item by position and title, and that item's page is opened.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.osmdroid.util.GeoPoint;

import java.util.HashMap;

/**
 * The online map tab (Google Maps) with the screen's places as markers.
 */
public class OnlineMapFragment extends Fragment {

    // Google map types in the order of the settings' map_type_online choices: normal, hybrid,
    // satellite, terrain.
    static final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN};

    BaseMapActivity mapActivity;
    MapView mapView;
    public GoogleMap googleMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mapActivity = (BaseMapActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // The MapView must get onCreate, with the saved state, before it is used.
        mapView.onCreate(savedInstanceState);
        googleMap = mapView.getMap();
        // Turns on the map's own device-location layer.
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker's place is the item at its position with its name.
                for (int i = 0; mapActivity.mapItems != null && i < mapActivity.mapItems.size(); i++) {
                    HashMap<String, String> item = mapActivity.mapItems.valueAt(i);
                    LatLng position = position(item);
                    // Coordinates are compared exactly as parsed doubles. If two places share a
                    // position and a name, the first one in mapItems order is opened.
                    if (position != null && position.latitude == marker.getPosition().latitude
                            && position.longitude == marker.getPosition().longitude
                            && String.valueOf(item.get("name")).equals(marker.getTitle())) {
                        mapActivity.openContactPage(item);
                        return true;
                    }
                }
                // Returning false leaves the tap to the map's default marker handling.
                return false;
            }
        });
        // Settings are applied first, then markers are drawn, then the camera is placed from
        // mapItems.
        refreshMap();
        loadMarkers();
        updateCamera();
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView shows the map only while it receives the fragment's lifecycle calls, here
        // and in onPause and onDestroyView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /** The item's coordinates, or null when they are missing or not numbers. */
    static LatLng position(HashMap<String, String> item) {
        try {
            return new LatLng(Double.parseDouble(item.get("latitude")), Double.parseDouble(item.get("longitude")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void refreshItems() {
        // googleMap.clear removes every marker, line and shape on the map, not only the places.
        clearMarkers();
        loadMarkers();
    }

    /**
     * On the place of server_id when the screen was asked to centre on it, otherwise on the box of
     * all places, or without places on the guide's box.
     */
    public void updateCamera() {
        if (googleMap == null) {
            return;
        }
        for (int i = 0; mapActivity.isNeedMapCenter && mapActivity.mapItems != null && i < mapActivity.mapItems.size(); i++) {
            HashMap<String, String> item = mapActivity.mapItems.valueAt(i);
            LatLng position = position(item);
            if (position != null && String.valueOf(item.get("server_id")).equals(mapActivity.serverId)) {
                // Zoom 16 on the matched place.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                return;
            }
        }
        if (mapActivity.mapItems != null && mapActivity.mapItems.size() > 0) {
            // The returned altitude is used as the zoom.
            GeoPoint center = mapActivity.computeDataCenter();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(center.getLatitude(), center.getLongitude()), center.getAltitude()));
        } else {
            // Without places, the guide's centre at the zoom that fits its border box.
            try {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(mapActivity.myPreferencesManager.loadStringPreferences("latitude_center")),
                        Double.parseDouble(mapActivity.myPreferencesManager.loadStringPreferences("longitude_center"))),
                        mapActivity.computeBorderZoom()));
            } catch (NumberFormatException noCentre) {
                // the camera stays where it is
            }
        }
    }

    public void showMyLocation() {
        Location location = mapActivity.locationTracker.getLocation();
        if (googleMap != null && location != null) {
            // Always zoom 15, whatever the current zoom is.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
    }

    public void clearMarkers() {
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    public void loadMarkers() {
        for (int i = 0; googleMap != null && mapActivity.mapItems != null && i < mapActivity.mapItems.size(); i++) {
            // drawItem gets null for its two middle arguments here.
            mapActivity.drawItem(mapActivity.mapItems.valueAt(i), null, null, googleMap);
        }
    }

    /** Applies the map type and traffic that the settings store. */
    public void refreshMap() {
        if (googleMap != null) {
            int type = mapActivity.myPreferencesManager.loadIntPreferences("map_type_online");
            // A stored value outside 0 to 3, such as -1, falls back to the normal map.
            googleMap.setMapType(MAP_TYPES[type >= 0 && type < MAP_TYPES.length ? type : 0]);
            // Traffic is on only when the stored value is exactly 1.
            googleMap.setTrafficEnabled(mapActivity.myPreferencesManager.loadIntPreferences("map_is_traffic_on") == 1);
        }
    }
}
