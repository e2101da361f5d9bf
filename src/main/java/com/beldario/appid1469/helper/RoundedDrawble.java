package com.beldario.appid1469.helper;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Rounded sibling of RectDrawble: a shape filled with the colour, every corner rounded by the
 * radius in pixels.
 */
public class RoundedDrawble extends ShapeDrawable {

    public RoundedDrawble(float radius, int color){
        // Eight values are the x and y radii of the four corners. No inset and no inner shape give
        // a filled shape.
        super(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        getPaint().setColor(color);
    }

}
