/*
 * Binds each cart line to a busket_item row showing its picture, name, amount and price. Each row
 * also gets an amount tap handler and a remove button. reload is called after an amount change: it
 * asks the hosting BusketActivity to re-read the orders and redraw the totals, then tells the list
 * to redraw. The context is used both to inflate views and as that BusketActivity, so the adapter
 * must be built with one.
 */
package com.beldario.appid1469.cart_module;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1469.R;

import java.util.HashMap;

public class BusketItemAdapter extends BaseAdapter {

    final String tag = "Busketadapter";
    Context context;
    /**
     * Rows are looked up by key equal to their position, so the keys must run from 0 to size-1
     * with no gaps.
     */
    SparseArray<HashMap<String, String>> items;


    public BusketItemAdapter(Context context, SparseArray<HashMap<String, String>> items){
        this.context = context;
        this.items = items;
    }

    /**
     * The order matters: items is replaced before showTotals and notifyDataSetChanged, so both see
     * the new data.
     */
    public void reload(){
        BusketActivity busketActivity = (BusketActivity) context;
        items = busketActivity.loadOrders();
        busketActivity.showTotals(items);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(tag, "getView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is, so every field below is set again on each call to clear
        // values left from another line.
        View view = (convertView == null) ? inflater.inflate(R.layout.busket_item, null) : convertView;
        final HashMap item = items.get(position);

        ImageView pictImage = (ImageView) view.findViewById(R.id.busket_item_image);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a shared singleton; it is set up with default settings only the first time
        // a row is drawn.
        if (!imageLoader.isInited()){
            imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // иниуиализируем
        }
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(); // выставляем опции
        imageLoader.displayImage(((String) item.get("icon_url")), pictImage, displayOptions); // показываем
        TextView title = (TextView) view.findViewById(R.id.busket_item_title);
        title.setText(((String) item.get("product_name")));

        TextView amount = (TextView) view.findViewById(R.id.busket_item_amount);
        amount.setText(((String) item.get("amount")));
        amount.setOnClickListener(new AmountClickListener(this, item)); // обработчик нажатий на количество, для возможности тонкой настройки количества


        TextView price = (TextView) view.findViewById(R.id.busket_item_price);
        price.setText(((String) item.get("price")));

        ImageView remove = (ImageView) view.findViewById(R.id.busket_item_remove);
        // The DeleteButton object is not kept; the click listener it sets on the image holds what
        // the delete needs.
        new DeleteButton(context, remove, (String) item.get("product_id")); //обработчик нажатий на кнопку удаления

        return view;
    }


}
