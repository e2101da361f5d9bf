/*
 * Final cart step where the user enters contact data and sends the order. onCreate loads the cart
 * lines from the orders database, shows their totals and adds a send button. A tap checks that the
 * order parameters were set through setParams and that all three fields are filled. It then posts
 * the base parameters, the contact fields, the app id and one productId=amount pair per line to
 * Settings.POST_URL through MyTaskPost. onOrderSent takes the server's reply: on success it
 * empties the cart table and redraws the totals, and in every case it shows a result message.
 */
package com.beldario.appid1469.cart_module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyTaskPost;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.menu.LabelButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
* В корзине - ввод данных пользователя
*/
public class CartUserDataActivity extends SubActivity implements ActivityInterface{

    final String tag = "CartUserDataActivity";
    /**
     * Order parameters shared by every instance, set through setParams before this screen opens.
     * While null, sending shows an error whose OK opens MapActivity. Each press sends a copy of
     * it with the contact fields and the products added.
     */
    static List<NameValuePair> params;
    /**
     * Cart lines as last loaded; the send handler reads them, and onOrderSent replaces them after
     * a successful order.
     */
    SparseArray<HashMap<String, String>> cartItems;

    public static void setParams(List<NameValuePair> new_value) {
        params = new_value;
    }

    /**
     * Sums price × amount and the amounts over all lines. For example, a price of "1 200 руб."
     * keeps the digits "1200", and with amount "3" it adds 3600 to total_price and 3 to
     * total_amount.
     */
    private HashMap<String, Integer> computeTotals(SparseArray<HashMap<String, String>> items){
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        int total_price = 0, total_amount = 0;
        for (int i=0; i<items.size();i++){
            HashMap<String, String> item = items.get(i);
            // A price with no digits leaves an empty string, which counts as 0.
            String digits = item.get("price").replaceAll("\\D+", ""); // удаление нечисловых символов с помощью регулярного выражения
            int price = digits.equals("") ? 0 : Integer.valueOf(digits);
            // The amount must be a plain whole number, otherwise Integer.valueOf throws
            // NumberFormatException.
            int amount = Integer.valueOf(item.get("amount"));
            total_price += price * amount;
            total_amount += amount;

        }
        result.put("total_price", Integer.valueOf(total_price));
        result.put("total_amount", Integer.valueOf(total_amount));
        return result;
    }

    public SparseArray<HashMap<String, String>> loadItems(){
        Orders orders = new Orders (this, mainDbFileName);
        String[] fields = {"product_name", "icon_url", "amount", "product_id", "price"};
        // These column names are the keys that computeTotals, showTotals and the send handler read
        // from each line.
        return orders.select(fields);
    }

    public void showTotals(SparseArray<HashMap<String, String>> newItems){
        TextView total = (TextView) findViewById(R.id.busket_userdata_total);
        ColorsManager cm = new ColorsManager(this);
        total.setTextColor(cm.getTitleColor());
        String totalText = "Всего заказов - " +
                computeTotals(newItems).get("total_amount") +
                " , на сумму - " +
                computeTotals(newItems).get("total_price") +
                " руб., без учета стоимости доставки";
        total.setText(totalText);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.cart_user_data, null, false);
        // The inflated form is put at index 0 of the drawer layout from SubActivity, so it sits
        // before any views already there.
        mDrawer.addView(convertView, 0);

        // The lines are loaded before showTotals, which reads them; the send handler later uses
        // this same snapshot.
        cartItems = loadItems();
        showTotals(cartItems);

        LinearLayout container = (LinearLayout) findViewById(R.id.busket_userdata_button);
        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1f);
        ColorsManager cm = new ColorsManager(this);
        LabelButton sendButton = new LabelButton(this, "Отправить", cm.getTitleColor(), 16);

        container.addView(sendButton, button_params);


        final EditText user_name = (EditText) findViewById(R.id.busket_userdata_name);
        final EditText user_tel = (EditText) findViewById(R.id.busket_userdata_telephone);
        final EditText user_email = (EditText) findViewById(R.id.busket_userdata_email);

        final CartUserDataActivity activity = this;

        // The listener is set on the container, not on the button, so a tap anywhere in the button
        // area sends.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(params == null){ // параметры заказа не заданы
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setMessage(activity.getResources().getString(R.string.info_error));
                    alert.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(activity, MapActivity.class);
                            activity.startActivity(intent);

                        }
                    });
                    alert.show(); //показываем сообщение
                }
                else{
                    String name = user_name.getText().toString();
                    String phone = user_tel.getText().toString();
                    String email = user_email.getText().toString();

                    // Only fully empty fields are rejected; a field holding just spaces counts as
                    // filled.
                    if (name.equals("") || phone.equals("") || email.equals("")){ // не все поля заполнены
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setMessage(activity.getResources().getString(R.string.cart_delivery_type_note));
                        alert.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        alert.show(); //показываем сообщение
                    }
                    else{ // все хорошо, можно отправлять заказ

                        // формируем список параметров
                        List<NameValuePair> params = new ArrayList<NameValuePair>(CartUserDataActivity.params);
                        // These are added to the copy made just above, which hides the static
                        // field, so the shared list keeps only its base values across presses.
                        params.add(new BasicNameValuePair("name", name)); // имя
                        params.add(new BasicNameValuePair("telephone", phone)); // телефон
                        params.add(new BasicNameValuePair("email", email)); // email
                        Settings settings = new Settings();
                        params.add(new BasicNameValuePair("app_id", settings.getAppId(activity))); //  id приложения
                        params.add(new BasicNameValuePair("action", "send_offer"));

                        // Each line becomes one pair named by its product id with the amount as
                        // its value, for example "42"="3".
                        for(int i = 0; i < cartItems.size(); i++){ //параметры вида id товара=количество
                            HashMap<String, String> item = cartItems.get(i);
                            params.add(new BasicNameValuePair(item.get("product_id"), item.get("amount")));
                            Log.d(tag, "product_id= " + item.get("product_id"));
                            Log.d(tag, "amount= " + item.get("amount"));
                        }

                        MyTaskPost newTask = new MyTaskPost(activity, "cart", params, null);
                        Log.d(tag, "Отправка заказа");
                        newTask.execute(Settings.POST_URL);
                    }

                }


            }
        });

    }


    /**
     * The order server's reply from MyTaskPost: "success" means the order was taken and the cart
     * is emptied; anything else leaves the cart for another try.
     */
    public void onOrderSent(String status) {
        // Any other text, including an error reply, counts as failure. A null status would throw
        // here.
        boolean taken = status.equals("success");
        if (taken) {
            // delete with no arguments removes every row, emptying the cart before it is reloaded
            // and the totals are redrawn.
            new Orders(this, mainDbFileName).delete();
            cartItems = loadItems();
            showTotals(cartItems);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(taken ? R.string.cart_order_sent : R.string.cart_order_failed));
        alert.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
    }

    /**
     * Required by ActivityInterface; this screen loads no remote JSON.
     */
    @Override
    public void downloadJSON() {

    }

    /**
     * Required by ActivityInterface; the title is left as it is.
     */
    @Override
    public void setActionBarTitle() {
    }

}
