/*
 * Builds one footer button for the product page: an icon above a small white label, with its click
 * action chosen by the type string. Without an icon URL, the four known types get a bundled
 * drawable and any other type shows no picture. With a URL, the icon is fetched through the shared
 * image loader. On click, product_info and product_description open the activity's panel, busket
 * adds to the cart, and make_call builds a call chooser. The first three cast the context to
 * ProductPageActivity.
 */
package com.beldario.appid1469.catalog_module;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.IntentChooser;

public class ProductPageBottomButton extends LinearLayout {
    
    final String logTag = "ProductPageBottomButton";
    
    public ProductPageBottomButton( final Context context, String name, String icon, final String type) {
        super(context);
        setOrientation( LinearLayout.VERTICAL );
        setGravity( Gravity.CENTER );
        // Every button gets a fixed 85 by 50 dp size.
        LayoutParams lp = new LayoutParams(
                (int) Helper.dipToPixels(context, 85),
                (int) Helper.dipToPixels(context, 50));
        this.setLayoutParams(lp);

        ImageView imageView = new ImageView(context);

        // type must not be null, because it is compared with equals here and again in the click
        // listener.
        if (icon == null || icon.equals("")) {
            if ( type.equals("product_info") )
                imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_action_storage) );
            if ( type.equals("product_description") )
                imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_action_about_white) );
            if ( type.equals("make_call") )
                imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_action_call) );
            if ( type.equals("busket") )
                imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_shopping_cart) );
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
            // Unlike the product image, footer icons are also cached on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();
            imageLoader.displayImage(icon, imageView, options);
        }
        
        // The 40 dp square icon carries weight 1, so it takes the height left over above the
        // label.
        int s = (int) Helper.dipToPixels(context, 40);
        addView( imageView, new LayoutParams(s, s, 1.0f) );
        TextView textView = new TextView(context);
        textView.setGravity( Gravity.CENTER );
        textView.setText(name);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        addView( textView );

        // Only one branch can match a given type. Any unknown type only writes the log line.
        setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if ( type.equals("product_info") )
                    ((ProductPageActivity) context).showPanel(type);
                
                if ( type.equals("product_description") )
                    ((ProductPageActivity) context).showPanel(type);
                
                if ( type.equals("make_call") )
                    new IntentChooser( context, "call", null, "" );
                
                if ( type.equals("busket") ) {
                    ((ProductPageActivity) context).addToCart();
                }
                
                Log.d(logTag, "type= " + type );
            }
        } );
    }

}
