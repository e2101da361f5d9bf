/*
 * Applies the picked number of days when OK is pressed. It reads the user routes, inserts new "Day
 * N" routes when there are fewer than the picked count, or asks before removing extra ones. In the
 * remove case the routes field and the open RouteTable go to ConfirmRemoveListener and
 * CancelRemoveListener, which close the dialog and table themselves; in every other case this
 * method does it.
 */
package com.beldario.appid1469.map_module.route;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.util.SparseArray;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.RouteTable;
import com.beldario.appid1469.helper.SubActivity;

import java.util.HashMap;

class CreateRoutesClickListener implements View.OnClickListener {

    /**
     * Latest query result; ConfirmRemoveListener reads it and replaces it while deleting.
     */
    SparseArray<HashMap<String, String>> routes;
    final RouteDaysDialog owner;
    final Dialog dialog;

    CreateRoutesClickListener(RouteDaysDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only a SubActivity host has a tracker, so the analytics event is skipped for other
        // hosts.
        if (this.owner.activity instanceof SubActivity) {
            ((SubActivity) this.owner.activity).easyTracker.send(
                    MapBuilder.createEvent("route activity", "routes list", "picker ok press", null).build());
        }
        // Opened once per press and handed to the prompt listeners in the remove case.
        RouteTable table = new RouteTable(this.owner.activity);

        // The app_id filter, and the app_id value on inserts, are used only when the table version
        // is above 1.
        if (table.getVersion() > 1) {
            routes = table.select(this.owner.columns, "type=? AND app_id=?", new String[]{"user",
                    this.owner.appId});
        } else {
            routes = table.select(this.owner.columns, "type=?", new String[]{"user"});
        }

        // add days
        if (routes.size() > 0 && routes.size() < this.owner.dayCount) {
            // e.g. 2 existing routes and 5 picked days inserts 3 routes.
            int addCount = this.owner.dayCount - routes.size();
            for (int i = 0; i < addCount; i++) {
                ContentValues route = new ContentValues();
                // routes is not re-queried inside the loop, so its size stays fixed and names
                // continue the sequence: with 2 routes, i = 0, 1, 2 gives Day 3, Day 4, Day 5.
                route.put("name", "Day " + (routes.size() + i + 1));
                route.put("type", "user");
                if (table.getVersion() > 1) {
                    route.put("app_id", this.owner.appId);
                }
                table.insert(route);
            }

            // remove days
        } else if (routes.size() > 0 && routes.size() > this.owner.dayCount) {
            // Nothing is deleted until the user confirms; the message states how many days will
            // go.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);

            builder.setMessage("The new number of days is less than the current one. Remove "
                    + (routes.size() - this.owner.dayCount) + " days?");

            builder.setPositiveButton(this.owner.activity.getString(R.string.default_ok),
                    new ConfirmRemoveListener(this, table));

            builder.setNegativeButton(this.owner.activity.getString(R.string.default_cancel),
                    new CancelRemoveListener(this, table));

            // Back or a tap outside cannot dismiss the prompt, so one of its listeners always
            // runs.
            builder.setCancelable(false);
            builder.show();
            // Returning here leaves the dialog open and the table unclosed until one of the
            // prompt's listeners runs.
            return;
            // add days to empty data base
        } else if (routes.size() == 0) {

            // An empty table gets one route per picked day, named Day 1 to Day N.
            int addCount = this.owner.dayCount;
            for (int i = 0; i < addCount; i++) {
                ContentValues route = new ContentValues();
                route.put("name", "Day " + (i + 1));
                route.put("type", "user");
                if (table.getVersion() > 1) {
                    route.put("app_id", this.owner.appId);
                }
                table.insert(route);
            }
        }
        // Reached by both add branches and when the count already equals the picked days, in which
        // case nothing is written.
        this.dialog.dismiss();
        table.closeDatabase();
        this.owner.refreshRoutes();
    }
}
