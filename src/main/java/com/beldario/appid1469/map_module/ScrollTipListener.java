/*
 * Slides a tip layout out of view when a list scrolls down and back into view when it scrolls up.
 * onScroll compares the first visible row with the last one seen and flips isHidden, so each
 * change of direction plays one 200 ms translate animation. When an animation ends, its listener
 * clears the animation and sets the layout's top margin to hold the final position. resetLayout
 * sets the margin straight back to zero without animating.
 */
package com.beldario.appid1469.map_module;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ScrollTipListener implements AbsListView.OnScrollListener {
	final String logTag = "ListViewListener";
	
	/**
	 * Must sit in a RelativeLayout, since every margin change casts its layout params to
	 * RelativeLayout.LayoutParams.
	 */
	LinearLayout tipLayout;
	
	/**
	 * First visible row index from the previous onScroll call; starts at 0.
	 */
	int lastFirstVisibleItem = 0;
	/**
	 * Stops repeated scroll events in one direction from replaying the same animation.
	 */
	boolean isHidden = false;
	
	public ScrollTipListener(LinearLayout parentLayout) {
		tipLayout = parentLayout;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void hideTip() {
		// Moves the layout from its own position up by its full height.
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f
		);
        
		animation.setDuration(200);
		// Fill-after keeps the layout at the moved-to spot until the end listener replaces the
		// transform with a margin.
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		
		tipLayout.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
       			
               	tipLayout.clearAnimation(); 
               	
               	// keep the tip hidden above the list once the animation is gone
               	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
                // A negative top margin equal to the height holds the layout just above its slot;
                // for example, a 48 px tall tip gets a margin of -48.
                params.setMargins(0, -tipLayout.getHeight(), 0, 0);
                tipLayout.setLayoutParams(params);
                
            }
		});

	}

	public void showTip() {
		// Starts from the hidden margin and moves down by the full height, back into its slot.
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f
		);
        
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		
		tipLayout.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	//do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            	// do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
               	tipLayout.clearAnimation(); 
               	
               	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
                // A zero margin matches where the animation ended, so clearing the animation
                // causes no visible jump.
                params.setMargins(0, 0, 0, 0);
                tipLayout.setLayoutParams(params);
               
            }
		});

	}
	
	public void resetLayout() {
		// Applies at once, with no animation and no end listener.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        tipLayout.setLayoutParams(params);
        
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A rising row index means scrolling down, which hides the tip once; for example 3 then 5
		// hides, 5 then 4 shows, and an equal index changes nothing.
		if (firstVisibleItem > lastFirstVisibleItem) {
			 if (isHidden == false) {
				 isHidden = true;
				 hideTip();
			 }
		}
		else if (firstVisibleItem < lastFirstVisibleItem) {
			 if (isHidden == true) {
				 isHidden = false;
				 showTip();
			 }
		}
		
		// Stored on every call, so the next comparison is always against the latest index.
		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
