/*
 * An ImageView for grid cells that is always as tall as it is wide.
 */
package com.beldario.appid1469.images;

import android.content.Context;
import android.widget.ImageView;

final class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    // keeps the view square: height follows the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a cell measured at 120 px wide becomes 120 by 120, whatever height spec it
        // was given.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
