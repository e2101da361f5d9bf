/*
 * Click handler that sends one product's removal to its DeleteButton, using the context and
 * product id fixed when the row was drawn.
 */
package com.beldario.appid1469.cart_module;

import android.content.Context;
import android.view.View;

class DeleteClickListener implements View.OnClickListener{

    final DeleteButton owner;
    final Context context;
    final String productId;

    DeleteClickListener(DeleteButton owner, Context context, String productId){
        this.owner = owner;
        this.context = context;
        this.productId = productId;
    }

    public void onClick(View v) {
        owner.deleteItem(context, productId);
    }
}
