package com.beldario.appid1469.cart_module;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.Settings;

/**
 * Saves the amount typed in the dialog for the item's product, then reloads the cart list.
 */
class   AmountSaveListener
        implements DialogInterface.OnClickListener
{
    final AmountClickListener parent;
    final EditText input;

    AmountSaveListener(AmountClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog's key listener lets a dot and an empty text through; the totals count whole
        // amounts only, so anything else keeps the stored amount.
        String value = input.getText().toString().trim();
        if (!value.matches("\\d+")) {
            return;
        }
        Settings settings = new Settings();
        DbManager helper = new Orders(parent.adapter.context, settings.getDbFileName(parent.adapter.context));
        // менеджер слоя БД, в котором выполняют базовые операции модели с БД
        ContentValues args = new ContentValues(); // объект для хранения пары ключ-значение для вставки в таблицу БД
        args.put("amount",value);
        // Updates every row with this product_id.
        helper.update(args, "product_id=?", new String[] { (String)parent.item.get("product_id") });

        // Re-reads the orders so the list and totals show the new amount.
        parent.adapter.reload();
    }
}
