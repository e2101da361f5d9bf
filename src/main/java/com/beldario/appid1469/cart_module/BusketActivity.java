/*
 * Shows the cart: saved order rows are read from the local orders database, listed through
 * BusketItemAdapter, and summed into a count and price line. A checkout button is added under the
 * list. hasItems rereads the database and warns with a dialog when the cart is empty, and
 * refreshItems asks the adapter to reload. The totals line is built once in onCreate, and
 * refreshItems does not recompute it.
 */
package com.beldario.appid1469.cart_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.menu.EasyButton;

import java.util.HashMap;

public class BusketActivity extends SubActivity implements ActivityInterface {

    final String tag = "BusketActivity";
    ListView listView;
    BusketItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.busket, null, false);
        // Inserted at index 0 of the drawer container supplied by SubActivity, ahead of the views
        // it already holds.
        mDrawer.addView(contentView, 0);

        listView = ((ListView) findViewById(R.id.busket_listview));
        //load orders from db
        SparseArray<HashMap<String, String>> orderItems = loadOrders();
        //put items to adapter;
        adapter = new BusketItemAdapter(this, orderItems);
        listView.setAdapter(adapter);
        //show totals
        showTotals(orderItems);

        //button
        LinearLayout layout = ((LinearLayout) findViewById(R.id.busket_zakaz));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ColorsManager colorsManager = new ColorsManager(this);
        // The button carries the action name "goToDeliveryType" as a plain string, and EasyButton
        // decides what that name triggers.
        layout.addView(new EasyButton(this, "Оформить", colorsManager.getTitleColor(), "goToDeliveryType", null), params);
    }

    private HashMap<String,Integer> computeTotals(SparseArray<HashMap<String,String>> data) {
        int total_price = 0;
        int total_amount = 0;

        // SparseArray.get takes a key, not an index, so this loop assumes the rows are keyed 0 to
        // size-1. A missing key returns null, and the amount lookup below then throws.
        for(int i=0;i<data.size();i++) {

            HashMap<String, String> data_i = data.get(i);

            int price = 0;
            try {
                // All non-digits are stripped, so "1 200 руб." becomes 1200. A missing price, or
                // one with no digits, throws inside the try and counts as 0.
                price = Integer.valueOf(data_i.get("price").replaceAll("\\D+", ""));
            } catch (Exception e) {
            }
            // The amount has no such guard: a null or non-numeric value throws
            // NumberFormatException out through showTotals and onCreate.
            int amount = Integer.valueOf(data_i.get("amount"));

            // Example: price "250 руб." with amount "3" adds 750 to the total price and 3 to the
            // total amount.
            total_price = total_price + price * amount;
            total_amount += amount;
        }

        HashMap<String,Integer> result = new HashMap<>();
        result.put("total_price", total_price);
        result.put("total_amount", total_amount);
        return result;
    }

    public SparseArray<HashMap<String,String>> loadOrders(){
        //load orders from db
        Orders orders = new Orders(this, this.mainDbFileName);
        String[] columnsToGet = new String[]{
                "product_name",
                "icon_url",
                "amount",
                "product_id",
                "price"
        };

        // Only these five columns are requested, and computeTotals reads "price" and "amount" from
        // each returned row.
        return orders.select(columnsToGet);
    }

    public void showTotals(SparseArray<HashMap<String,String>> orderItems) {
        //show totals
        TextView totalsView = ((TextView) findViewById(R.id.busket_total));

        ColorsManager colorsManager = new ColorsManager(this);
        totalsView.setTextColor(colorsManager.getTitleColor());
        totalsView.setText("Всего заказов - " + this.computeTotals(orderItems).get("total_amount") + " , на сумму - " + this.computeTotals(orderItems).get("total_price") + " руб.");
    }

    /**
     * Reads the database again instead of the adapter's data, so it reflects rows changed since
     * onCreate. Returns false after showing the warning, and the dialog's button only closes it.
     */
    public boolean hasItems() {
        SparseArray<HashMap<String, String>> orderItems = this.loadOrders();
        if(orderItems.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setMessage("Добавьте хотя бы один товар в Корзину!");
            builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return false;
        } else {
            return true;
        }
    }

    public void refreshItems() {
        adapter.reload();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(tag, "onResume");
    }

    @Override
    public void downloadJSON() {}

    @Override
    public void setActionBarTitle() {
    }
}
