/*
 * Shows one catalog product fetched from the URL in the launching intent. The user can open a
 * parameter or description panel, start a call, or add the product to the local cart. onCreate
 * sets the layout and calls downloadJSON, which starts a MyTaskGet only when the "url" extra is
 * present. showProduct stores the product object and builds the image, price labels and one
 * ProductPageBottomButton per entry of product_buttons. Those buttons call back into showPanel and
 * addToCart, which both read product and parametersLayout, so they work only after showProduct has
 * run.
 */
package com.beldario.appid1469.catalog_module;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.MyActivity;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.menu.BasketButton;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProductPageActivity extends MyActivity implements ActivityInterface {
    
    // Объект для хранения данных о товаре
    JSONObject product;
    final String logTag = "ProductPageActivity";
    /**
     * Found by id in showProduct and hidden there; showPanel refills and toggles it.
     */
    LinearLayout parametersLayout;
    
    // Проверяет есть ли в корзине уже такой продуккт. Возвращает true если он там уже есть
    private boolean isInCart( String id ) {
        Orders orders = new Orders( this, new Settings().getDbFileName(this) );
        if ( orders.select( new String[] {"product_id"}, "product_id=?", new String[] {id} ).size()>0 )
            return true;
        else
            return false;
    }
    
	/**
	 * Adds the current product to the orders table as one new row with amount 1 and sent 0. If a
	 * row with the same product_id already exists, it shows a notice dialog instead, so a second
	 * tap never raises the amount. product must hold product_id, product_name and product_price,
	 * each read through toString.
	 */
	public void addToCart() {
	    
	    if ( ! isInCart( product.get("product_id").toString() ) ) {
	        Orders orders = new Orders( this, new Settings().getDbFileName(this) );
	        ContentValues cv = new ContentValues();
	        cv.put( "product_id", product.get("product_id").toString() );
	        cv.put( "product_name", product.get("product_name").toString() );
	        cv.put( "price", product.get("product_price").toString() );
	        cv.put( "amount", 1 );
	        cv.put( "sent", 0 );
	        // icon_url is NOT NULL, so a product without a picture stores an empty one.
	        cv.put( "icon_url", product.get("product_pic") == null ? "" : product.get("product_pic").toString() );
	        orders.insert(cv);
	    } else {
	        AlertDialog.Builder adb = new AlertDialog.Builder(this);
	        adb.setMessage( "Товар уже добавлен в корзину!" );
	        // The OK listener is empty; the button only closes the dialog.
	        adb.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick( DialogInterface dialog, int which ) {
	            
	            }
	        } );
	        adb.show();
	    }
	    
	    // На Android 3.0 и выше обновляем кнопку корзины
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
            // Runs after both the insert and the duplicate notice, so the cart count is refreshed
            // either way.
            BasketButton
                    .reloadCount(this);
        }
    }
    
    /**
     * Fills the layout from the product object; obProduct is cast directly, so any other type
     * throws ClassCastException. Absent keys leave their view empty or hidden, but every entry of
     * product_buttons must carry name, icon and type.
     */
    public void showProduct( Object obProduct) {
    	
        Log.d( logTag, "loadMyView" );
        
        Object url;
        product = (JSONObject) obProduct;
        
        // Загружаем картинку
        ImageView image = (ImageView) findViewById(R.id.product_page_image);
        // The loader is a shared singleton, initialised with the default configuration only if
        // nothing has done so yet.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();
        // Assigns and tests url in one step; without product_pic the image view keeps its layout
        // content.
        if ( (url = product.get("product_pic")) != null )
            imageLoader.displayImage(url.toString(), image, options );
        
        // Загружаем кнопки
        LinearLayout buttons = (LinearLayout) findViewById(R.id.product_page_bottom_footer);
        buttons.setBackgroundColor( Color.argb(150, 0, 0, 0) );
        JSONArray btnArray = (JSONArray) product.get("product_buttons");
        if (btnArray != null) {
            for (int i = 0; i < btnArray.size(); i++) {
                JSONObject button = (JSONObject) btnArray.get(i);
                buttons.addView(new ProductPageBottomButton(this, button.get("name").toString(), button
                        .get("icon").toString(), button.get("type").toString()) );
            }
        }
        
        parametersLayout = (LinearLayout) findViewById(R.id.product_page_params);
        parametersLayout.setVisibility(View.GONE);
        parametersLayout.setBackgroundColor( Color.argb(150, 0, 0, 0) );
        
        TextView title = (TextView) findViewById(R.id.product_page_title);
        TextView price = (TextView) findViewById(R.id.product_page_price);
        TextView special_price = (TextView) findViewById(R.id.product_page_special_price);
        LinearLayout line = (LinearLayout) findViewById(R.id.product_page_line);
        
        Object objParam = null;
        String strParam = "";
        objParam = product.get("product_special_price");
        ColorsManager cm = new ColorsManager(this);
        // The special price and its red line appear only when the value is present and non-empty;
        // otherwise both are removed from layout.
        if ( objParam != null && ! objParam.toString().equals("") ) {
            line.setBackgroundColor( Color.RED );
            special_price.setTextColor( Color.argb(125, 255, 255, 255) );
            special_price.setBackgroundColor(cm.getTitleColor());
            special_price.setText(objParam.toString());
        } else {
            line.setVisibility( View.GONE );
            special_price.setVisibility( View.GONE );
        }
        
        objParam = product.get("product_price");
        // Turning a missing price into "" lets one empty check cover both null and blank.
        strParam = objParam != null ? objParam.toString() : "";
        if ( strParam.equals("") ) {
            price.setVisibility( View.GONE );
        } else {
            price.setTextColor( Color.argb(125, 255, 255, 255) );
            price.setBackgroundColor(cm.getTitleColor());
            price.setText(strParam);
        }
        
        title.setTextColor( Color.argb(125, 255, 255, 255) );
        title.setBackgroundColor( cm.getTitleColor() );
        // The title keeps its layout text when product_name is absent.
        if ((objParam = product.get("product_name")) != null)
            title.setText(objParam.toString());
    }
    
    /**
     * Rebuilds the panel for "product_info" or "product_description", then toggles visibility for
     * any type. Because the toggle is unconditional, tapping info while the description is open
     * replaces the contents and hides the panel; a second tap shows it.
     */
    public void showPanel( String type ) {
        
        if ( type.equals("product_info") ) {
            parametersLayout.removeAllViews();
            // product_parameters must be present, and each entry's title gets its own ScrollView.
            // If 10 dp were 20 px, padding would be 20 px left and right and 10 px top and bottom.
            JSONArray array = (JSONArray) product.get("product_parameters");
            for ( int i=0; i<array.size(); i++ ) {
                JSONObject param = (JSONObject) array.get(i);
                ScrollView scroll = new ScrollView(this);
                scroll.setScrollbarFadingEnabled(false);
                TextView space = new TextView( this );
                space.setText( param.get("title").toString() );
                space.setTextColor( Color.WHITE );
                int p10 = (int) Helper.dipToPixels(this, 10);
                space.setPadding(p10, p10/2, p10, p10/2);
                scroll.addView(space);
                parametersLayout.addView(scroll);
            }
        }
        
        if ( type.equals("product_description") ) {
            parametersLayout.removeAllViews();
            ScrollView scroll = new ScrollView(this);
            scroll.setScrollbarFadingEnabled(false);
            TextView space = new TextView( this );
            // product_text must be present; the description gets an even 10 dp padding on every
            // side.
            space.setText( product.get("product_text").toString() );
            space.setTextColor( Color.WHITE );
            int p = (int) Helper.dipToPixels(this, 10);
            space.setPadding(p, p, p, p);
            scroll.addView(space);
            parametersLayout.addView(scroll);
        }
        
        if ( parametersLayout.getVisibility() == View.GONE )
            parametersLayout.setVisibility( View.VISIBLE );
        else
            parametersLayout.setVisibility( View.GONE );
    }

    /**
     * Without a "url" extra no task starts, and the screen stays as onCreate inflated it.
     */
    @Override
    public void downloadJSON() {
    	
    	String url;
        url = getIntent().getStringExtra("url");
        MyTaskGet mtg;
        mtg = new MyTaskGet( this, "ProductPageActivity" );
        
        if ( url != null )
            mtg.execute(url);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_page);
        
        // The layout is set before the fetch starts, so the view ids that showProduct looks up
        // already exist.
        downloadJSON();
    }
	
    public void onResume() {
    	
        super.onResume();
        Log.d( logTag, "onResume" );
    }


}
