/*
 * Lists the products of one catalog section loaded from the "url" intent extra. onCreate sets the
 * layout and calls downloadJSON, which starts a MyTaskGet only when that extra exists.
 * showProducts binds the "items" array of the result to the list through ProductsAdapter.
 */
package com.beldario.appid1469.catalog_module;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.MyActivity;
import com.beldario.appid1469.helper.MyTaskGet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProductsActivity extends MyActivity implements ActivityInterface {
	
	private final String logTag = "ProductsActivity";
	
	/**
	 * A null result or a missing items array leaves the list without an adapter, so it stays empty
	 * instead of failing.
	 */
	public void showProducts(Object obProducts) {
		JSONObject products = (JSONObject) obProducts;
		JSONArray array;
		if ( products != null )
			array = (JSONArray) products.get("items");
		else
			array = null;
		ListView listview = (ListView) findViewById(R.id.products_listview);
		if ( array != null ) {
			listview.setAdapter( new ProductsAdapter(this, array) );
		}
	}
	
	@Override
	public void downloadJSON() {

		String url;
        url = getIntent().getStringExtra("url");
        MyTaskGet mtg;
        mtg = new MyTaskGet( this, "ProductsActivity" );
        
        if ( url != null )
            mtg.execute(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);

        downloadJSON();
	}
	
	public void onResume() {
    	
        super.onResume();
        Log.d( logTag, "onResume" );
    
    }

}
