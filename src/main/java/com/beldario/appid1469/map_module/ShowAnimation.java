/*
 * Slides a CircleSmallView up by raising its bottom margin from startMargin by up to distance
 * pixels; unlike HideAnimation, the view stays visible at the end.
 */
package com.beldario.appid1469.map_module;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class ShowAnimation extends Animation {
    final CircleSmallView circle;
    final int startMargin;
    final int distance;
    ShowAnimation(CircleSmallView v, int start, int distance){
    	
    	circle = v;
    	startMargin = start;
    	this.distance = distance ;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime between 0.0~1.0
        int offset =  (int) ( distance * interpolatedTime ) ;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
        // For example, with a start of 0 and a distance of 160, an interpolated time of 0.25 gives
        // a margin of 40.
        lp.bottomMargin = startMargin+offset;
        circle.setLayoutParams(lp);
    }
}
