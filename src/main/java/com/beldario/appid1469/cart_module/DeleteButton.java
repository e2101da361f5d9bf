/*
 * Makes a cart row's remove image delete that product from the orders database. After the delete
 * it updates the basket counter and then the cart list. No state is kept: the click listener
 * carries the context and product id to deleteItem.
 */
package com.beldario.appid1469.cart_module;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.menu.BasketButton;

// кнопка удаления товара
public class DeleteButton{

    final String tag = "DeleteButton";


    public DeleteButton(Context context, ImageView btn, String productId){

        btn.setOnClickListener(new DeleteClickListener(this, context, productId));

    }

    /**
     * Deletes every order row with this product id. The context must be a BusketActivity, because
     * the cart list is refreshed through a cast to it.
     */
    final void deleteItem(Context context, String productId){
        Log.d(tag, "try to delete " + productId);

        Settings settings = new Settings();
        Orders helper = new Orders(context, settings.getDbFileName(context)); // менеджер слоя БД, в котором выполняют базовые операции модели с БД
        helper.delete("product_id=?", new String[] { productId });

        //обновляем счетчик
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The basket counter is reloaded only on Honeycomb and later; older devices skip it.
            BasketButton.reloadCount(context);
        }
        //обновляем корзину
        ((BusketActivity)context).refreshItems();


    }


}
