/*
 * Shows the map's item list inside a host BaseMapActivity and keeps the activity's shared state in
 * step with it. On attach it takes the activity. On view creation it inflates the list layout and
 * gives the ListView to the activity. It then wires a ScrollTipListener to the activity's switcher
 * layout, asks the activity to handle the current location and decides whether the empty-list tip
 * shows. The sort menu stores a sort type preference and re-sorts the items, through the
 * activity's MapSorter, into whichever list that activity type owns.
 */
package com.beldario.appid1469.map_module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.map_module.route.AttractionsRouteMapActivity;
import com.beldario.appid1469.map_module.route.RouteMapActivity;
import com.beldario.appid1469.map_module.route.RouteMapFragment;

import java.lang.reflect.Field;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListFragment extends Fragment {
	final String logTag = "MapListViewFragment";
	
	/**
	 * Set in onAttach; every other method reads the activity's fields through it, so none of them
	 * may run before attach.
	 */
	BaseMapActivity mapActivity;
	
	/**
	 * Null until onCreateView runs, which is why hideTip checks it before use.
	 */
	TextView noMarkersTip;
	
	private ScrollTipListener scrollListener;
	
	/**
	 * Kept across view recreations; onCreateView detaches the previous view from its parent before
	 * inflating a fresh one.
	 */
	View rootView;
	
	private void updateMapItems() {
		// re-sort the map items and hand them to whichever list the activity shows
		
		if (mapActivity instanceof AttractionsRouteMapActivity) {
			RouteMapFragment routeMapFragment = ((AttractionsRouteMapActivity) mapActivity).routeMapFragment;
			
			if (routeMapFragment != null) {
				routeMapFragment.updateItems(mapActivity.mapSorter.sortItems(mapActivity.locationTracker.getLocation(), mapActivity.mapItems));
			}	
		}
		
		// The three type checks are separate ifs, not else-ifs, so an activity that is an instance
		// of more than one of these types has each of its lists updated with the same sorted
		// result.
		if (mapActivity instanceof MapActivity) {
			MapListAdapter mapListAdapter = ((MapActivity) mapActivity).mapListAdapter;
			if (mapListAdapter != null) {
				mapListAdapter.updateItems(mapActivity.mapSorter.sortItems(mapActivity.locationTracker.getLocation(), mapActivity.mapItems));
			}
		}
		
		if (mapActivity instanceof EasyMapActivity) {
			MapListAdapter mapListAdapter = ((EasyMapActivity) mapActivity).mapListAdapter;
					
			if (mapListAdapter != null)
				mapListAdapter.updateItems(mapActivity.mapSorter.sortItems(mapActivity.locationTracker.getLocation(), mapActivity.mapItems));
		}
		
		mapActivity.getMapItems();
	}

	public void hideTip() {
		if (noMarkersTip != null) {
			noMarkersTip.setVisibility(View.GONE);
		}
	}
	
	public void updateTip() {
		// Both lookups go through rootView, so this may only run after onCreateView has inflated
		// it.
		LinearLayout tipLayout = (LinearLayout) rootView.findViewById(R.id.map_listview_tip_layout);
		
		Button addButton = (Button) rootView.findViewById(R.id.map_listview_add_button);
		
		// The easy map's list shows its directory or search rows while it has no places.
		if (mapActivity.mapItems != null && mapActivity.mapItems.size() > 0
				|| mapActivity instanceof EasyMapActivity && !(mapActivity.listView.getAdapter() instanceof MapListAdapter)) {
			// && binds tighter than ||, so the tip hides when there is at least one item, or when
			// an easy map's list holds an adapter other than MapListAdapter; an empty list on a
			// plain MapActivity falls through and shows it.
			tipLayout.setVisibility(View.GONE);
		}
		else {
			tipLayout.setVisibility(View.VISIBLE);
			
			if (mapActivity instanceof RouteMapActivity) {
				// Only route maps get the add button, tinted with the title color and wired to the
				// activity's addRouteItems.
				addButton.setBackgroundColor(new ColorsManager(mapActivity).getTitleColor());
				addButton.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((RouteMapActivity) mapActivity).addRouteItems();
					}
				});
				
				// For a Russian default locale the tip text is replaced with a fixed Russian route
				// instruction; other languages keep the text already in the view.
				String curLang = Locale.getDefault().getLanguage();
				
				if (curLang.equals("ru"))
					noMarkersTip.setText("Здесь Вы можете добавлять точки к Вашему маршруту и выставлять порядок их обхода. Точки могут быть добавлены из каталога достопримечательностей или из Избранного. Если Вы хотите добавить свою точку (например по координатам), сначала добавьте ее в Избранное. Чтобы удалить добавленную точку, выполните длительное нажатие.");
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseMapActivity.
		mapActivity = (BaseMapActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(logTag, "onCreateView");
		// Lets this fragment receive the sort menu items in onOptionsItemSelected.
		setHasOptionsMenu(true);
		
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		
		rootView = inflater.inflate(R.layout.map_listview, container, false);
		
		noMarkersTip = (TextView) rootView.findViewById(R.id.map_listView_no_user_markers_tip); 
		
		// Published on the activity; updateTip later reads its adapter back through
		// mapActivity.listView.
		mapActivity.listView = (ListView) rootView.findViewById(R.id.map_listView);
		
		scrollListener = new ScrollTipListener(mapActivity.switcherLayout);
		mapActivity.listView.setOnScrollListener(scrollListener);
		
		// The tip is decided after the location is handled, from the items and list adapter the
		// activity holds at that point.
		mapActivity.handleLocation(mapActivity.locationTracker.getLocation(), null, null);
		updateTip();
		
		return rootView;
	}
	
	// clears the fragment's child fragment manager through reflection, where the support library has one
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
	        // Depends on the support Fragment's private field name; support libraries without
	        // child fragments (r7) have no such field, and then there is nothing to clear.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        // Required because the field is private to the support Fragment class.
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        Log.d(logTag, "no child fragment manager to clear");
	    } catch (IllegalAccessException e) {
	        // An access failure after setAccessible is rethrown as an unchecked exception rather
	        // than ignored.
	        throw new RuntimeException(e);
	    }
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemIdInt = item.getItemId();
        
        // Sort type 1 means by name and 0 by distance; MapSorter reads this key on each sort, so
        // the re-sort right after already uses the new value.
        if (itemIdInt == R.id.map_favorite_list_action_bar_sort_by_name) {
        	mapActivity.myPreferencesManager.saveIntPreferences("maplist_sort_type", 1);
        	// Records the chosen sort order as a Google Analytics event before re-sorting.
        	mapActivity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map list", "sort", "sort by name", null).build());
        	updateMapItems();
        }
        else if (itemIdInt == R.id.map_favorite_list_action_bar_sort_by_distance) {
        	mapActivity.myPreferencesManager.saveIntPreferences("maplist_sort_type", 0);
        	mapActivity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map list", "sort", "sort by distance", null).build());
        	updateMapItems();
        }
        else return super.onOptionsItemSelected(item);
		
        // Both sort items are consumed here; every other id was already passed to the superclass.
        return true;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Puts the tip layout back at zero margin so it is not left slid out of view when the
    	// fragment returns.
    	scrollListener.resetLayout();
       }
	
}
