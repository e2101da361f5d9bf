/*
 * First checkout step: it shows the cart totals, lets the user pick a delivery type and enter a
 * postal address, then hands the collected values to CartUserDataActivity. onCreate starts the
 * delivery-type download, and showDeliveryTypes fills the spinner from a JSON result; until it
 * runs, deliveryTypes and deliverySpinner are null. Choosing a spinner entry shows that type's
 * description. Pressing the next button checks that all five address fields are filled, stores the
 * values as name-value pairs through a static setter on CartUserDataActivity, and starts that
 * activity.
 */
package com.beldario.appid1469.cart_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.menu.LabelButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CartDeliveryTypeActivity extends SubActivity implements Spinner.OnItemSelectedListener,ActivityInterface {

    final String tag = "CartDeliveryActivity";
    Spinner deliverySpinner;
    private TextView infoText;
    /**
     * Raw delivery-type objects. The spinner position is used as an index into this array, both on
     * selection and on submit.
     */
    JSONArray deliveryTypes;
    /**
     * All five fields must be non-empty before the form moves on.
     */
    EditText indexField, cityField, streetField, houseField, flatField;
    /**
     * Read once in onCreate and used only for the totals line.
     */
    private SparseArray<HashMap<String,String>> orderItems;

    public CartDeliveryTypeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.cart_delivery_type, null, false);
        mDrawer.addView(contentView, 0);

        // Only starts the request for delivery types. The spinner stays unset and deliveryTypes
        // stays null until showDeliveryTypes runs.
        downloadJSON();

        //load orders from db
        orderItems = loadOrders();
        //show totals
        showTotals(orderItems);

        indexField = (EditText) findViewById(R.id.cart_delivery_type_index);
        cityField = (EditText) findViewById(R.id.cart_delivery_type_city);
        streetField = (EditText) findViewById(R.id.cart_delivery_type_street);
        houseField = (EditText) findViewById(R.id.cart_delivery_type_house);
        flatField = (EditText) findViewById(R.id.cart_delivery_type_flat);

        //button
        LinearLayout layout = ((LinearLayout) findViewById(R.id.cart_delivery_type_button));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ColorsManager colorsManager = new ColorsManager(this);
        LabelButton okButton = new LabelButton(this, "Далее", colorsManager.getTitleColor(), 16);
        layout.addView(okButton, params);
        // the click listener is attached to the whole button container
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time, and the check compares against "" exactly, so a
                // field holding only spaces passes.
                String index = indexField.getText().toString();
                String cityName = cityField.getText().toString();
                String street = streetField.getText().toString();
                String house = houseField.getText().toString();
                String flat = flatField.getText().toString();
                if(index.equals("") || cityName.equals("") || street.equals("") || house.equals("") || flat.equals(""))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder( CartDeliveryTypeActivity.this);
                    builder.setMessage(getResources().getString(R.string.cart_delivery_type_note));
                    builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    List<NameValuePair> data = new ArrayList<>();

                    // If the types never loaded, or none came, the form goes on without a
                    // delivery_type pair.
                    if(deliveryTypes != null && deliverySpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                        // deliverySpinner is non-null here because showDeliveryTypes assigns it
                        // before it sets deliveryTypes.
                        JSONObject selectedDeliveryType = (JSONObject) deliveryTypes.get(deliverySpinner.getSelectedItemPosition());
                        Object deliveryType = selectedDeliveryType.get("type");
                        if (deliveryType != null) {
                            data.add(new BasicNameValuePair("delivery_type", deliveryType.toString()));
                            Log.d(tag, "spinner= " + deliveryType);
                        }
                    }
                    // The pairs come in this order: the optional delivery_type first, then index,
                    // city, street, house and flat.
                    data.add(new BasicNameValuePair("index", index));
                    data.add(new BasicNameValuePair("city", cityName));
                    data.add(new BasicNameValuePair("street", street));
                    data.add(new BasicNameValuePair("house", house));
                    data.add(new BasicNameValuePair("flat", flat));

                    // The pairs go through a static setter rather than the Intent, which carries
                    // no extras. They are set before startActivity so the next screen can read
                    // them.
                    CartUserDataActivity.setParams(data);

                    Intent innerIntent = new Intent(CartDeliveryTypeActivity.this, CartUserDataActivity.class);
                    startActivity(innerIntent);
                }
            }
        });
        //delivery info
        infoText = (TextView) findViewById(R.id.cart_delivery_type_delivery_info);
    }

    private HashMap<String,Integer> computeTotals(SparseArray<HashMap<String,String>> data) {
        int total_amount = 0;
        int total_price = 0;
        for(int i=0;i<data.size();i++) {
            HashMap<String,String> data_i = data.get(i);

            String data_i_price = data_i.get("price");
            // Rows with a null or empty price are skipped entirely, so neither their amount nor
            // their price enters the totals.
            if (data_i_price != null) {
                if(!data_i_price.equals("")) {
                    // A price with no digits at all, for example "бесплатно", counts as 0.
                    String digits = data_i_price.replaceAll("\\D+", "");
                    int price = digits.equals("") ? 0 : Integer.valueOf(digits);
                    // A null or non-numeric amount throws NumberFormatException out through
                    // showTotals and onCreate.
                    int amount = Integer.valueOf(data_i.get("amount"));
                    total_amount += amount;
                    // Example: "1 500 руб." gives digits "1500". With amount "2", this row adds
                    // 3000 to the price and 2 to the amount.
                    total_price = total_price + price * amount;
                }
            }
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

        return orders.select(columnsToGet);
    }

    public void showTotals(SparseArray<HashMap<String,String>> orderItems) {
        //show totals
        TextView totalsView = ((TextView) findViewById(R.id.cart_delivery_type_total));

        ColorsManager colorsManager = new ColorsManager(this);
        totalsView.setTextColor(colorsManager.getTitleColor());
        totalsView.setText("Всего заказов - " + this.computeTotals(orderItems).get("total_amount") + " , на сумму - " + this.computeTotals(orderItems).get("total_price") + " руб., без учета стоимости доставки");
    }

    /**
     * Expects a JSON object whose "delivery_types" array holds objects with a "name". A null
     * result leaves deliveryTypes null and gives the spinner an empty adapter.
     */
    public void showDeliveryTypes(Object result) {
        JSONObject json = (JSONObject) result;

        // The spinner is looked up only here, so the field is null until this method runs.
        deliverySpinner = (Spinner) findViewById(R.id.cart_delivery_type_spinner);
        ArrayList<String> types = new ArrayList<String>();
        if( json != null) {
            deliveryTypes = (JSONArray) json.get("delivery_types");
            for (Object deliveryType:deliveryTypes) {
                JSONObject type = (JSONObject) deliveryType;
                if( type != null) {
                    Object name = type.get("name");
                    types.add(name.toString());
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deliverySpinner.setAdapter(adapter);
        // The listener is attached after the adapter, and the spinner's initial selection is then
        // reported through onItemSelected, which shows that type's description.
        deliverySpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> v, View view, int position, long id) {
        // Guards against selection events before any types are loaded. A type without
        // "description" leaves the previous text in place.
        if(deliveryTypes != null) {
            JSONObject selectedDeliveryType = (JSONObject) deliveryTypes.get(position);
            Object description = selectedDeliveryType.get("description");
            if (description != null) {
                infoText.setText(description.toString());
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> v)
    {
    }

    @Override
    public void downloadJSON() {
        Settings settings = new Settings();
        String url = settings.getDeliveryTypeUrl(this);
        MyTaskGet downloader = new MyTaskGet(this, "CartDeliveryTypeActivity");
        // With no delivery-type URL no request is started, and while deliveryTypes is null the
        // click handler sends the form without a delivery_type pair.
        if(url != null) {
            downloader.execute(url);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(tag, "onResume");
    }

    @Override
    public void setActionBarTitle() {
    }

}
