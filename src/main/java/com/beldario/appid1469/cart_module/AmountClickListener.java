package com.beldario.appid1469.cart_module;

import android.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

/**
* Обработчик нажатия на количество
*/
class AmountClickListener implements View.OnClickListener{

    final BusketItemAdapter adapter;
    final HashMap item;

    AmountClickListener(BusketItemAdapter adapter, HashMap item){
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
        final EditText input = new EditText(adapter.context);
        // Only digits and a dot can be typed; AmountSaveListener keeps whole amounts only.
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        alert.setView(input);

        alert.setMessage("Введите количество:"); // устанавливаем текст сообщения

        // Ok writes the amount to the database and reloads the adapter.
        alert.setPositiveButton("Ok",new AmountSaveListener(this, input)); //обработчик Ok

        alert.setNegativeButton("Cancel", new AmountCancelListener(this));

        alert.show(); //показываем сообщение
    }

}
