/*
 * An osmdroid overlay that draws nothing and only logs the geographic point under each touch.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.MapView;

	public class DroidOverlay extends Overlay {
		final String logTag = "DroidOverlay";
		Context context;
		public DroidOverlay(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Draws nothing.
		}
		@Override 
		public boolean onTouchEvent(MotionEvent event, MapView mapview)
	    {
	       Log.d(logTag, "p= "+mapview.getProjection().fromPixels((int)event.getX(), (int)event.getY()) );
	       // Returning false leaves the touch unconsumed, so the map and the other overlays still
	       // handle it.
	       return false;
	    }
	}
