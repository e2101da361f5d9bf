/*
 * Builds a main-screen button as a rounded colored background with a centered white title. Unless
 * the type is send, it attaches a click listener that hands type, url and title to IntentChooser.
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
 * Button on the main screen
 *
 */
public class EasyButton extends RelativeLayout {
    final String logTag = "EasyButton";

    /**
     * add callback to each button according to type
     */
    public EasyButton(Context context, String title, int color, String type, String url) {
        super(context);
        // Pressed and focused states use gray with a 10dp radius; the empty state set added last
        // matches anything else and uses the given color with a 7dp radius, so it must stay last.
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
        textView.setTextSize(12f);
        textView.setTextColor(Color.WHITE);
        this.addView(textView, params);
        // A send button gets no click listener from this constructor.
        if (!type.equals("send")) {
            this.setOnClickListener(new EasyButtonClickListener(this, context, type, url, title));
        }
    }
}
