/*
 * Shows database rows as a list of titled entries, each of which starts a map intent when tapped.
 * Rows come from a SparseArray that getView reads by list position. getView fills the row title
 * from the "title" key and gives the row a lavender background while it is pressed or focused. A
 * click sends an analytics event, then hands "map", the row's "button_id" and its title to
 * IntentChooser.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.IntentChooser;

import java.util.HashMap;

public class MarkersAdapter extends BaseAdapter{

	Context context;
	/**
	 * Keyed by list position, because getView calls items.get(position). Keys must run from 0 to
	 * size-1, or a position finds no map and getView fails on the null.
	 */
	SparseArray<HashMap<String,String>> items;
	ShapeDrawable normalShape;
	ShapeDrawable focusedShape;
	ShapeDrawable pressedShape;
	StateListDrawable stateDrawable;
	TextView titleView;
	final String tag="MarkersAdapter";
	
	public MarkersAdapter(Context context,SparseArray<HashMap<String,String>> items){
		this.context=context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get no row object here; rows are reached only through items inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.d(tag,"getView");
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a null convertView is inflated. A recycled row is reused, and its background, title
		// and click listener are set again below for the new position.
		if(convertView==null)convertView=inflater.inflate(R.layout.search_poi_categories_item,null);
		
		// addState order matters, because StateListDrawable uses the first state set that matches.
		// The empty set matches any state, so it is added last; added first, white would win even
		// while the row is pressed.
		stateDrawable = new StateListDrawable();
        pressedShape = new ShapeDrawable(new RectShape());
        pressedShape.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        stateDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedShape);

        focusedShape = new ShapeDrawable(new RectShape());
        focusedShape.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        stateDrawable.addState(new int[] {android.R.attr.state_focused}, focusedShape);

        normalShape = new ShapeDrawable(new RectShape());
        normalShape.getPaint().setColor(Color.WHITE);
        stateDrawable.addState(new int[] {}, normalShape);
        convertView.setBackgroundDrawable(stateDrawable);
		
		titleView=(TextView)convertView.findViewById(R.id.search_poi_categories_item_title);
		final HashMap<String,String> map=items.get(position);
		final Object title=map.get("title");
		if(title!=null)titleView.setText(title.toString());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The event label is the raw "title" value. It is sent before IntentChooser is
				// built, so the tap is counted either way.
				com.google.analytics.tracking.android.EasyTracker tracker=com.google.analytics.tracking.android.EasyTracker.getInstance(context);
		   	     tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search_category","button_press",map.get("title"),null).build());
				// A row without a title opens its map without one.
				new IntentChooser(context,"map",map.get("button_id"),title != null ? title.toString() : null);				
			}
		});
		return convertView;
	}

}
