/*
 * Builds the dialog where the user picks a number of days and wires its picker and buttons to
 * listeners that share this object's state. The picker listener writes dayCount. The OK listener
 * reads dayCount, columns and appId to bring the user routes in line, then calls refreshRoutes.
 */
package com.beldario.appid1469.map_module.route;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.NumberPicker;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Settings;

/**
 *
 * This class create a dialog to pick up the number of days
 * and add a route for each day
 *
 *
 */
public class RouteDaysDialog {
    final String TAG = "ShowCreateRoutesDialog";
    Activity activity;
    /**
     * Starts at the picker's minimum, so pressing OK without scrolling means one day.
     */
    int dayCount = 1;
    /**
     * Every route query selects these; id is needed to delete a route and its points.
     */
    final String[] columns = new String[]{"name", "type", "id"};
    String appId = "";

    public RouteDaysDialog(Activity activity) {
        this.activity = activity;
        // Read once when this object is created and used for route queries and inserts when the
        // table version is above 1.
        appId = new Settings().getAppId(activity);
    }

    /**
     * Only a RouteActivity host reloads its list; other hosts get no refresh.
     */
    final void refreshRoutes() {
        if (activity instanceof RouteActivity) {
            ((RouteActivity) activity).reloadRoutes();
        }
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(activity.getString(R.string.enter_number_routes));
        dialog.setContentView(R.layout.route_dialog);
        Button ok = (Button) dialog.findViewById(R.id.route_dialog_ok);
        Button cancel = (Button) dialog.findViewById(R.id.route_dialog_cancel);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.route_dialog_picker);
        // Values outside 1 to 31 cannot be picked, so dayCount stays in that range.
        np.setMaxValue(31);
        np.setMinValue(1);
        // Without wrapping, scrolling stops at 1 and 31 instead of jumping across.
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new DaysPickerListener(this));
        ok.setOnClickListener(new CreateRoutesClickListener(this, dialog));
        cancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
}
