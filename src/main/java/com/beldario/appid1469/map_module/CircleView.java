/*
 * A LinearLayout that shows a colored circle with an icon and a text label, used as the favorites
 * counter badge. The constructor inflates circle_view, looks up the circle layout, icon and text
 * views, then applies the XML attributes for icon, circle color and text color.
 * setCircleBackGround puts a selector on the circle that turns LightBlue while pressed.
 * setCircleTextWithAnimate and vibrate play animation resources on the inner circle layout, so the
 * icon and text move with it.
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
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;

public class CircleView extends LinearLayout {
	Context context;
 	ImageView icon;
	TextView circleText;
	RelativeLayout circleLayout;
	
	/**
	 * Plays the 180 degree rotation resource on the circle layout only.
	 */
	private void rotateHalfTurn(){
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_around_center_point_180);
        circleLayout.startAnimation(anim);
	}
	/**
	 * Plays the 360 degree rotation resource on the circle layout only.
	 */
	private void rotateFullTurn(){
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_around_center_point_360);
        circleLayout.startAnimation(anim);
	}
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.circle_view, this, true);
		circleLayout = (RelativeLayout) findViewById(R.id.circle_view_layout);
		icon = (ImageView) findViewById(R.id.circle_view_icon);
		circleText = (TextView) findViewById(R.id.circle_view_text);
		setAttrs(attrs);
	}

	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
			setIcon( a.getDrawable(R.styleable.CircleView_circle_icon) );
			setCircleBackGround(a.getColor(R.styleable.CircleView_circle_color, Color.BLUE));
			// Without circle_text_color the label is white.
			setCircleTextColor(a.getColor(R.styleable.CircleView_circle_text_color, Color.WHITE));
			a.recycle();
		}
	}
	/**
	 * Plays the vibrate animation resource on the circle layout; nothing else about the view
	 * changes.
	 */
	public void vibrate(){
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.vibrate);
        circleLayout.startAnimation(anim);
	}
	@SuppressLint("NewApi")
	public void setCircleBackGround(int color){
		// R.drawable.circle must be a GradientDrawable or the cast fails.
		// mutate() gives this view its own state, so coloring it leaves other users of the
		// resource as they are.
		GradientDrawable gd = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle).mutate();
		// Only the pressed copy made below is LightBlue; this color covers every other state.
		if (gd !=null){
			gd.setColor(color);
			
			// Copied through the constant state and mutated so that coloring the pressed copy does
			// not recolor gd.
			GradientDrawable grd = (GradientDrawable)gd.getConstantState().newDrawable().mutate(); 
			grd.setColor(context.getResources().getColor(R.color.LightBlue));
			
			StateListDrawable selector = new StateListDrawable();

			// The pressed entry is added before WILD_CARD because StateListDrawable picks the
			// first match and WILD_CARD matches every state.
			selector.addState(new int[] {android.R.attr.state_pressed}, grd );
			selector.addState(StateSet.WILD_CARD, gd );
			
			// Below API 16 only setBackgroundDrawable is available.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				circleLayout.setBackground(selector);
			else
				circleLayout.setBackgroundDrawable(selector);
		}
	}
	
	public void setCircleText(String text){
		circleText.setText(text);
	}
	public void setCircleTextColor(int color){
		circleText.setTextColor(color);
	}
	/**
	 * Both rotations are only started here and not awaited, so the new text is set at once instead
	 * of after the first turn ends.
	 */
	public void setCircleTextWithAnimate(String text){
		rotateHalfTurn();
		circleText.setText(text);
		rotateFullTurn();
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
		// The argument is the normal color; the pressed color stays LightBlue.
		setCircleBackGround(color);
	}
}
