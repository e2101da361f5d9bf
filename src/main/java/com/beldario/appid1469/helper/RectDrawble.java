/*
 * A ShapeDrawable whose paint is set to one color when it is built.
 */
package com.beldario.appid1469.helper;

import android.graphics.drawable.ShapeDrawable;

public class RectDrawble extends ShapeDrawable {

    public RectDrawble(int color){
        getPaint().setColor(color);
    }

}
