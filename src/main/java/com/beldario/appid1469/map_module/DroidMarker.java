/*
 * An osmdroid marker that carries its point's data. When tapped, it removes itself from the map,
 * adds the marker that mapHolder.createMarker builds from the same data, records that one as the
 * active marker and opens the info panel.
 */
package com.beldario.appid1469.map_module;

import android.util.Log;

import java.util.HashMap;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

public class DroidMarker extends Marker	{
	final String tag = "DroidMarker";
	
	HashMap<String,String> data;
	MapFragment mapHolder;
	
	public DroidMarker(MapView mapView, HashMap<String,String> data, MapFragment mapHolder) {
		super(mapView);
		this.data = data;
		this.mapHolder = mapHolder;
	}
	protected void showMarkerDetails(DroidMarker marker, MapView mapView ){
		// The tapped marker is removed before its replacement is added, so the point is not drawn
		// twice.
		remove(mapView);	
		DroidMarker m =  mapHolder.createMarker(marker.data, true);
		mapView.getOverlays().add(m);
		mapHolder.activeMarker = m;
		
		// Zoom controls are turned off while the info panel is open, and invalidate redraws the
		// overlays.
		mapView.setBuiltInZoomControls(false);
		mapView.invalidate();
		mapHolder.markerInfoHelper.showMarkerInfo(marker.data, mapHolder.infoLayout, mapView, null);
	}
	@Override
	public boolean onMarkerClickDefault(Marker marker, MapView mapView){
	   Log.d(tag, "on marker click!");
	   showMarkerDetails((DroidMarker)marker, mapView);
	   return false;
	}
}
