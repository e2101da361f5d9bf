/*
 * Closes the days dialog from its Cancel button without reading or writing any routes and without
 * reloading the route list.
 */
package com.beldario.appid1469.map_module.route;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RouteDaysDialog owner;
    final Dialog dialog;

    DismissClickListener(RouteDaysDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
