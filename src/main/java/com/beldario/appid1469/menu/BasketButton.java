/*
 * Builds the basket button from a hidden progress bar, an image on a rounded background in the
 * title color, and a small white count label laid over it. The label is filled with the number of
 * rows in the orders table. The label and bar live in static fields, so reloadCount can be called
 * from anywhere without a reference to the button and updates whichever button was built last.
 */
package com.beldario.appid1469.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.Settings;

import java.util.HashMap;

/**
 *
 * Basket button that shows count of products in basket
 *
 */
public class BasketButton extends RelativeLayout {
    /**
     * Static, so each new button replaces these and reloadCount writes to the latest one.
     */
    static TextView countView;
    static ProgressBar progressBar;

    public BasketButton(Context context) {
        super(context);
        int margin = (int) Helper.dipToPixels(context, 5f);
        setPadding(margin, margin, margin, margin);
        progressBar = new ProgressBar(context);
        int width = (int) Helper.dipToPixels(context, 50f);
        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed id lets the image be placed to the right of the bar with a RelativeLayout rule.
        progressBar.setId(641);
        // Invisible rather than gone, so the bar still takes its space and the image keeps its
        // position.
        progressBar.setVisibility(View.INVISIBLE);
        addView(progressBar, progressBarParams);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.busket);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams basketButtonParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        basketButtonParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
        addView(imageView, basketButtonParams);
        margin = (int) Helper.dipToPixels(context, 14f);
        int marginTopBottom = (int) Helper.dipToPixels(context, 10f);
        imageView.setPadding(margin, marginTopBottom, margin, marginTopBottom);
        float radius = Helper.dipToPixels(context, 10f);
        // Eight values, an x and a y radius for each of the four corners, give evenly rounded
        // corners.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(new ColorsManager(context).getTitleColor());
        imageView.setBackgroundDrawable(sd);
        countView = new TextView(context);
        // Replaced by the real count when reloadCount runs at the end of this constructor.
        countView.setText("15");
        countView.setTextSize(10);
        margin = (int) Helper.dipToPixels(context, 11f);
        marginTopBottom = (int) Helper.dipToPixels(context, 4f);
        countView.setPadding(0, 0, margin, marginTopBottom);
        countView.setTextColor(Color.WHITE);
        // Bottom-right gravity plus the right and bottom padding puts the number in the lower
        // right of the 100dp label, which overlaps the image.
        countView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        width = (int) Helper.dipToPixels(context, 100f);
        LayoutParams countViewParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        addView(countView, countViewParams);
        reloadCount(context);
        setOnClickListener(new BasketClickListener(this, context));
    }

    /**
     * reload count of products in basket
     */
    public static void reloadCount(Context context) {
        // Does nothing until a button has been built, because the label is still null.
        if (countView != null) {
            Log.d("ActionBarView", "reloadButtonValue");
            Orders orders = new Orders(context, new Settings().getDbFileName(context));
            SparseArray<HashMap<String, String>> items;
            // The count is the number of rows returned, so three rows for the same product show as
            // 3.
            items = orders.select(new String[]{"product_id"});
            orders.closeDatabase();
            countView.setText("" + items.size());
        }
    }
}
