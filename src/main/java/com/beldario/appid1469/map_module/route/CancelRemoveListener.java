/*
 * Handles the Cancel button of the remove-days prompt: every route stays, the days dialog closes,
 * and the route screen reloads.
 */
package com.beldario.appid1469.map_module.route;

import android.content.DialogInterface;

import com.beldario.appid1469.database.RouteTable;

class CancelRemoveListener implements DialogInterface.OnClickListener {
    final CreateRoutesClickListener owner;
    final RouteTable table;

    CancelRemoveListener(CreateRoutesClickListener owner, RouteTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.dialog.dismiss();
        // CreateRoutesClickListener leaves this table open for the prompt, so whichever button
        // runs closes it.
        table.closeDatabase();
        owner.owner.refreshRoutes();
    }
}
