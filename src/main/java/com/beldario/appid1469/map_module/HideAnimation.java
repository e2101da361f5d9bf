/*
 * Slides a CircleSmallView down by lowering its bottom margin from startMargin by up to distance
 * pixels, then sets it to GONE on the last frame.
 */
package com.beldario.appid1469.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class HideAnimation extends Animation {
    final CircleSmallView circle;
    final int startMargin;
    final int distance;
    HideAnimation(CircleSmallView v, int start, int distance){
    	circle = v;
    	startMargin = start;
    	this.distance = distance ;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime between 0.0~1.0
        int offset =  (int) ( distance * interpolatedTime ) ;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
        // For example, with a start of 20 and a distance of 160, halfway gives an offset of 80 and
        // a margin of -60.
        lp.bottomMargin = startMargin - offset;
        circle.setLayoutParams(lp);
        // The GONE state matters because updateCircleView shows the circle again only when it is
        // GONE.
        if (interpolatedTime == 1){
        	circle.setVisibility(View.GONE);
        }
    }
}
