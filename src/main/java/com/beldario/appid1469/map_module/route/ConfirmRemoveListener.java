/*
 * Handles the OK button of the remove-days prompt. It deletes the last user route and its points,
 * re-reads the route list, and repeats until only the picked number of days remains. It then
 * closes the days dialog, releases the table and reloads the route screen.
 */
package com.beldario.appid1469.map_module.route;

import android.content.DialogInterface;
import android.util.Log;

import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.database.RouteTable;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final CreateRoutesClickListener owner;
    final RouteTable table;

    ConfirmRemoveListener(CreateRoutesClickListener owner, RouteTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Counted once before the loop; e.g. 5 routes and 3 picked days gives 2 passes.
        int deleteCount = owner.routes.size() - this.owner.owner.dayCount;
        for (int j = 0; j < deleteCount; j++) {

            // get id of the last route
            String routeId = this.owner.routes.get(this.owner.routes.size() - 1).get("id");
            Log.d("ShowCreateRoutesDialog", "Route id= " + routeId);

            // remove the route and its points
            table.delete("id=?", new String[]{routeId});
            // Points sit in a separate table keyed by map_id, opened and closed for each deleted
            // route.
            RoutePointsTable routePointsTable = new RoutePointsTable(this.owner.owner.activity);
            routePointsTable.delete("map_id=?", new String[]{routeId});
            routePointsTable.closeDatabase();
            // The list is re-read after every delete so the next pass sees the new last entry;
            // above version 1 the query also filters by app_id.
            if (table.getVersion() > 1) {
                this.owner.routes = this.table.select(this.owner.owner.columns, "type=? AND app_id=?",
                        new String[]{"user", this.owner.owner.appId});
            } else {
                this.owner.routes = this.table.select(this.owner.owner.columns, "type=?", new String[]{
                        "user"
                });
            }
        }
        this.owner.dialog.dismiss();
        this.table.closeDatabase();
        this.owner.owner.refreshRoutes();
    }
}
