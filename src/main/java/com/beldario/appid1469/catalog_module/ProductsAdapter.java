/*
 * Turns a JSONArray of product objects into list rows showing a picture, title, price and optional
 * special price, and opens the product page when a row is tapped. Each item must carry title,
 * price, special_price, pic_url and item_url, all read through toString. getItem and getItemId
 * return fixed values, so taps are handled by each row's own listener and not through the list.
 */
package com.beldario.appid1469.catalog_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.IntentChooser;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProductsAdapter extends BaseAdapter {

	final String logTag = "CategoriesAdapter";
    Context context;
    JSONArray items;
    
    public ProductsAdapter( Context context, JSONArray items ) {
        
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount() {
        
        Log.d( logTag, "array.size()= " + items.size() );
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }
    
    /**
     * Both fields are overwritten on every getView call and refer only to the row currently being
     * bound.
     */
    private View rowView;
    ImageView imageView;
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d( logTag, "getView" );
        // A recycled row is reused when one is offered; a new one is inflated only when
        // convertView is null.
        rowView = convertView;
        LayoutInflater inflater = ((LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
        
        if ( rowView == null )
            rowView = inflater.inflate(R.layout.products_listview_item, null);
        
        TextView title = (TextView) rowView.findViewById(R.id.products_listview_title);
        imageView = (ImageView) rowView.findViewById(R.id.products_listview_image);
        final RelativeLayout main = (RelativeLayout) rowView.findViewById(R.id.products_listview_main);
        TextView price = (TextView) rowView.findViewById(R.id.products_listview_price);
        TextView special_price = (TextView) rowView.findViewById(R.id.products_listview_special_price);
        LinearLayout line = (LinearLayout) rowView.findViewById(R.id.products_listview_line);
        
        // Each row gets a fresh selector: dark gray while pressed or focused, gray otherwise. The
        // empty state set is added last because StateListDrawable picks the first entry that
        // matches, and an empty set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        ShapeDrawable pressed = new ShapeDrawable(new RectShape());
        pressed.getPaint().setColor(Color.DKGRAY);
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        ShapeDrawable focused = new ShapeDrawable(new RectShape());
        focused.getPaint().setColor(Color.DKGRAY);
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, focused);
        ShapeDrawable def = new ShapeDrawable(new RectShape());
        def.getPaint().setColor(Color.GRAY);
        stateListDrawable.addState(new int[] {}, def);
        
        main.setBackgroundDrawable(stateListDrawable);

        // position indexes items directly and stays below getCount, which returns items.size().
        final JSONObject item = (JSONObject) items.get(position);
        
        ColorsManager cm = new ColorsManager(context);
        
        // Both branches set visibility explicitly, since a recycled row may still carry the state
        // of an earlier item. An empty special_price hides the label and its red line.
        if ( item.get( "special_price").toString().equals("") ) {
            line.setVisibility(View.GONE);
            special_price.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            special_price.setVisibility(View.VISIBLE);
            line.setBackgroundColor( Color.RED );
            special_price.setTextColor( Color.argb(125, 255, 255, 255) );
            special_price.setBackgroundColor(cm.getTitleColor());
            special_price.setText( item.get( "special_price").toString() );
        }
        
        String str_price = item.get( "price").toString();
        // A blank price hides the label; any other text shows it again, for the same recycling
        // reason.
        if ( str_price.equals("") ) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setTextColor( Color.argb(125, 255, 255, 255) );
            price.setBackgroundColor(cm.getTitleColor());
            price.setText(str_price);
        }
        
        title.setTextColor( Color.argb(125, 255, 255, 255) );
        title.setBackgroundColor( cm.getTitleColor() );
        title.setText( item.get( "title").toString() );
        
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();
        // On a recycled row, the same image view is given this item's URL.
        imageLoader.displayImage(item.get("pic_url").toString(), imageView, options, 
                new SimpleImageLoadingListener() {
                } );
        
        // item is final, so the listener captures this position's object. The listener is replaced
        // on every bind, so a reused row opens its current product's item_url.
        main.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new IntentChooser( context, "product_page", item.get("item_url").toString(), "" );
            }
        } );
        
        return rowView;
    }
    
}
