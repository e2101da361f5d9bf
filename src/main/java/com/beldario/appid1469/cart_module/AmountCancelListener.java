/*
 * Cancel handler for the amount dialog: it only closes the dialog, leaving the stored amount
 * unchanged.
 */
package com.beldario.appid1469.cart_module;

import android.content.DialogInterface;

class AmountCancelListener implements DialogInterface.OnClickListener {
    AmountCancelListener(AmountClickListener parent) {}

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
