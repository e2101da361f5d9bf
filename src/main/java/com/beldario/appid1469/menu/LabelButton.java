/*
 * Builds an action-bar label with the same rounded, state-dependent background as EasyButton and a
 * centered white title in the given text size, with no click listener.
 */
package com.beldario.appid1469.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.RoundedDrawble;

/**
 *
 * Label button on action bar
 *
 */
public class LabelButton extends RelativeLayout {
    final String logTag = "EasyButton";

    /**
     * setup button
     */
    public LabelButton(Context context, String title, int color, int textSize) {
        super(context);
        // Gray with a 10dp radius when pressed or focused, otherwise the given color with a 7dp
        // radius; the empty state set matches any state, so it is added last.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new RoundedDrawble(Helper.dipToPixels(context, 10f), Color.GRAY));
        background.addState(new int[]{android.R.attr.state_focused},
                new RoundedDrawble(Helper.dipToPixels(context, 10f), Color.GRAY));
        background.addState(new int[]{},
                new RoundedDrawble(Helper.dipToPixels(context, 7f), color));
        this.setBackgroundDrawable(background);
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        textView.setText(title);
        // setTextSize reads this number as scaled pixels.
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        this.addView(textView, params);

    }
}
