/*
 * On a tap, passes the "busket" type with no url and an empty title to IntentChooser, which
 * decides what to open from the stored context.
 */
package com.beldario.appid1469.menu;

import android.content.Context;
import android.view.View;

import com.beldario.appid1469.helper.IntentChooser;

/**
 *
 * Intent chooser another activity when basket button is pressed
 *
 */

class BasketClickListener implements View.OnClickListener {
    final BasketButton owner;
    final Context context;

    BasketClickListener(BasketButton owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        new IntentChooser(context, "busket", null, "");
    }
}
