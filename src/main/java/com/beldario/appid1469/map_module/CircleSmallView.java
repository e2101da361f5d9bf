/*
 * A RelativeLayout that inflates circle_small_view, tints its circle with a pressed and normal
 * selector, and slides itself up or down by changing its own bottom margin. The constructor first
 * inflates the layout and looks up the circle and icon children, then applies the XML attributes,
 * so those children exist before setAttrs uses them. showWithAnimate and hideWithAnimate pass this
 * view and its current bottom margin to ShowAnimation or HideAnimation, which rewrite that margin
 * on every frame. The parent has to be a RelativeLayout for the layout-params casts to work.
 */
package com.beldario.appid1469.map_module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Helper;

public class CircleSmallView extends RelativeLayout {
	Context context;
 	ImageView icon;
	RelativeLayout circleLayout;
	
	public CircleSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.circle_small_view, this, true);
		circleLayout = (RelativeLayout) findViewById(R.id.circle_small_view_layout);
		icon = (ImageView) findViewById(R.id.circle_small_view_icon);
		setAttrs(attrs);
	}
	
	private void setAttrs(AttributeSet attrs)
	{
		if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleSmallView, 0, 0);
            // If circle_icon is absent, getDrawable returns null and the icon is cleared.
            setIcon( a.getDrawable(R.styleable.CircleSmallView_circle_icon) );
            // Without a circle_color attribute the circle is blue.
            setCircleBackGround(a.getColor(R.styleable.CircleSmallView_circle_color, Color.BLUE));
            // The TypedArray goes back to the pool and must not be read after this.
            a.recycle();
        }
	}
	public void showWithAnimate(){
		Log.d("CircleSmallView", "showCircleWithAnimate");
		setVisibility(View.VISIBLE);
		// The slide distance is 80 dp, converted by Helper.dipToPixels and truncated to whole
		// pixels.
		int max_pixels = (int) Helper.dipToPixels(context, 80);
		// This cast throws unless the view sits directly in a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int start = lp.bottomMargin;
		Animation anim = new ShowAnimation(this, start, max_pixels);
		anim.setDuration(500);
		// The animation is attached to the inner circleLayout so that it runs, but it moves this
		// outer view by changing its margins.
		circleLayout.startAnimation(anim);
	}
	public void hideWithAnimate(){
		Log.d("CircleSmallView", "hideCircleWithAnimate");
		// The view is made visible so the slide can be seen; HideAnimation sets it to GONE on the
		// last frame.
		setVisibility(View.VISIBLE);
		int max_pixels = (int) Helper.dipToPixels(context, 80);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int start = lp.bottomMargin;
		Animation anim = new HideAnimation(this, start, max_pixels);
		anim.setDuration(500);
		circleLayout.startAnimation(anim);
	}
	@SuppressLint("NewApi")
	public void setCircleBackGround(int color){
		// The circle drawable must be a GradientDrawable shape, or this cast throws.
		// mutate() gives this view its own state, so coloring it leaves other users of the
		// resource as they are.
		GradientDrawable gd = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle).mutate();
		// Only the pressed copy is recolored below; this color covers every other state.
		if (gd !=null){
			gd.setColor(color);
			
			// A new drawable from the constant state, mutated so the pressed color gets its own
			// state instead of recoloring gd.
			GradientDrawable grd = (GradientDrawable)gd.getConstantState().newDrawable().mutate(); 
			grd.setColor(context.getResources().getColor(R.color.LightBlue));
			
			StateListDrawable selector = new StateListDrawable();

			// StateListDrawable takes the first entry that matches, and WILD_CARD matches any
			// state, so the pressed entry has to be added first or it would never show.
			selector.addState(new int[] {android.R.attr.state_pressed}, grd );
			selector.addState(StateSet.WILD_CARD, gd );
			
			// setBackground exists only from API 16; older platforms use setBackgroundDrawable,
			// and the SuppressLint keeps lint quiet about the newer call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				circleLayout.setBackground(selector);
			else
				circleLayout.setBackgroundDrawable(selector);
		}
	}
	
	public void setIcon(Drawable iconDrawable){
		icon.setImageDrawable(iconDrawable);
	}

	public void setImageResource(int resId){
		icon.setImageResource(resId);
	}

	/**
	 * The circle takes the given color and turns light blue while pressed.
	 */
	public void setPressedBackground(int color){
		// The argument sets only the normal color; the pressed color is always LightBlue.
		setCircleBackGround(color);
	}
}
