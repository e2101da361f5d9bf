package com.beldario.appid1469.map_module;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import org.osmdroid.e.a.a_2;
import org.osmdroid.e.e;

	/**
	 * Overlay that draws nothing and logs the map position of each touch.
	 */
	public class DroidOverlay extends a_2 {
		final String logTag = "DroidOverlay";
		Context context;
		public DroidOverlay(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void a(Canvas arg0, e arg1, boolean arg2) {
			// Draws nothing.
		}
		@Override 
		public boolean a(MotionEvent event, e mapview)
	    {
	       Log.d(logTag, "p= "+mapview.getProjection_2().a((int)event.getX(), (int)event.getY()) );
	       // Returns false, so the touch is not consumed.
	       return false;
	    }
	}
