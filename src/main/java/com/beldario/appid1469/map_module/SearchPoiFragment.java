/*
 * Searches map markers by name as the user types, listing maps first and then markers by distance.
 * An empty query outside "routing" mode shows the map list from loadMaps. Other queries run a
 * background task that selects up to 250 markers and up to two maps, and SearchPoiAdapter shows
 * them. Only the latest task is kept and any earlier one is cancelled. The host must be a
 * SearchActivity: onAttach stores it, and every later step reads its database name, masterType,
 * location tracker or keyboard helper.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.HashMap;

public class SearchPoiFragment extends Fragment {

	final String tag="SearchPoiFragment";
	EditText searchEdit;
	ListView listView;
	ProgressBar loader;
	/**
	 * The cast in onAttach throws ClassCastException if the host is any other activity.
	 */
	SearchActivity activity;
	TextView hintView;
	/**
	 * Kept across onCreateView calls. If inflating fails, the previous view is returned again.
	 */
	View rootView;
	com.google.analytics.tracking.android.EasyTracker tracker;
	// The search of the last query typed, the only one whose results are shown.
	AsyncTask<Void, Void, SparseArray<HashMap<String,String>>> searchTask;
	LinearLayout toolbar;
	
	public SearchPoiFragment(){
	}
	
	/**
	 * Each branch reads the rows, closes its database and only then sets the adapter, so the
	 * adapters work on arrays already fetched. A present map table lists every map by name.
	 * Otherwise the main menu's "map" entries are listed through MarkersAdapter.
	 */
	private void loadMaps(){
		
		MapList mapList=new MapList(activity,activity.mainDbFileName);
		final boolean tableExists=mapList.isTableExists();
		
		if(tableExists){
			SparseArray<HashMap<String, String>> mapItems = mapList.select(new String[]{"map_id","map_name"}, "map_name"+" ASC");
			SearchPoiCategoriesAdapter adapter=new SearchPoiCategoriesAdapter(activity,mapItems,false);
			mapList.closeDatabase();
			listView.setAdapter(adapter);
		}else{
			final MainMenu mainDb=new MainMenu(activity,activity.mainDbFileName);
			SparseArray<HashMap<String, String>> menuItems=mainDb.select(new String[]{"title","button_id"},"type=?",new String[]{"map"},"title ASC");
			final MarkersAdapter adapter=new MarkersAdapter(activity, menuItems);
			mainDb.closeDatabase();
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * An empty query still searches in "routing" mode. The pattern then becomes "%%", which
	 * matches every name, so up to 250 markers are listed nearest first.
	 */
	final void search(final String query){
		
		if(!query.equals("")||(activity.masterType!=null&&activity.masterType.equals("routing"))){
			
			AsyncTask<Void, Void, SparseArray<HashMap<String,String>>> task=new AsyncTask<Void, Void, SparseArray<HashMap<String,String>>>(){

			@Override
			protected void onPreExecute() {
				Log.d(tag,"Loader is VISIBLE 1");
				loader.setVisibility(View.VISIBLE);
				Log.d(tag,"Loader is VISIBLE 2");
			}

			@Override
			protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
				return searchMarkers(params);
			}

			protected SparseArray<HashMap<String, String>> searchMarkers(Void... arg) {
				Log.d(tag,"Start search");
				final String newQuery;
				final String lowerQuery=query.toLowerCase();
				if(lowerQuery.equals("")){
					newQuery="";
				}else{
					// Capitalises the first letter of the lowered query. For example, "CAFE" gives
					// lowerQuery "cafe" and newQuery "Cafe", and both are matched.
					newQuery=lowerQuery.substring(0,1).toUpperCase() + lowerQuery.substring(1);
					Log.d(tag,"newQuery= "+newQuery);
				}
				Log.d(tag,"Start search markers");
				MarkersTable markersTable=new MarkersTable(activity,activity.mainDbFileName);
				SparseArray<HashMap<String, String>> markersItems=markersTable.select(new String[]{"latitude","longitude","name","icon_url","server_id","more_info_url","favorite","id","map_id"}, "name LIKE ? OR name LIKE ?", new String[]{"%"+lowerQuery+"%","%"+newQuery+"%"},null,null,null,"250");
				markersTable.closeDatabase();
				
				//===================Distance==========================//
				MyPreferencesManager preferencesManager=new MyPreferencesManager(activity);
				MapSorter mapSorter=new MapSorter(preferencesManager);
				// The order and the distances come from MapSorter, using the activity tracker's
				// current location.
				MarkerDistance[] markersResult=mapSorter.sortItems(activity.tracker.getLocation(), markersItems);
			
				Log.d(tag,"Start search categories");
				
				SparseArray<HashMap<String, String>> mapItems=new SparseArray<HashMap<String,String>>();
				MapList mapList=new MapList(activity,activity.mainDbFileName);
				// Maps are searched when their table exists and the type is not "routing".
				if(mapList.isTableExists()&&(activity.masterType==null||!activity.masterType.equals("routing"))){
					
						mapItems = mapList.select(new String[]{"map_name","map_id"}, "map_name LIKE ? OR map_name LIKE ?", new String[]{"%"+lowerQuery+"%","%"+newQuery+"%"},null,null,null,"2");
				}
				mapList.closeDatabase();
				
				int mapsSize=mapItems.size();
				// Maps keep keys 0..n-1 and the sorted markers with their distances follow at keys
				// n, n+1, and so on.
				for(int i=0;i<markersResult.length;i++){
					HashMap<String, String> item=markersResult[i].data;
					item.put("distance",""+markersResult[i].distance);
					// With 2 maps and 3 markers, the markers land at keys 2, 3 and 4. The keys
					// only grow, so append adds each one at the end.
					mapItems.append(mapsSize+i, item);
				}
				return mapItems;
			}

			@Override
			protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
				showResults(result);
			}

			protected void showResults(SparseArray<HashMap<String, String>> result) {
				// An empty result sets a null adapter, so rows from an earlier query do not stay
				// on screen.
				loader.setVisibility(View.GONE);
				Log.d(tag,"result.size()= "+result.size());
				if(result.size()>0){
					SearchPoiAdapter resultsAdapter=new SearchPoiAdapter(activity,result);
					
				    listView.setAdapter(resultsAdapter);
				}else{
				    listView.setAdapter(null);
				}
			}
			};
		
			// From Honeycomb on, the pool executor lets searches run in parallel instead of
			// queueing behind one another; the previous search is cancelled, so its results
			// cannot replace those of this query.
			if(searchTask!=null)searchTask.cancel(false);
			searchTask=task;
			// The single null argument only satisfies the varargs; doInBackground ignores it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	    	else task.execute();
			
	    	// In "routing" mode with an empty query, the map list is shown at once and is replaced
	    	// when the task finishes.
	    	if(query.equals("")){
				loadMaps();
			}
			
		}else{
			loadMaps();
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Log.d(tag,"onAttach");
		
		this.activity=(SearchActivity)activity;
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d(tag,"onCreateView");
		// An analytics "loads" event is sent every time the view is created.
		tracker=com.google.analytics.tracking.android.EasyTracker.getInstance(activity);
		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search","poi search","loads",null).build());
		
		// Detaching the old view lets it be returned again after a failed inflation without the
		// "child already has a parent" error.
		if (rootView != null) {
	        ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null)
	            parent.removeView(rootView);
	    }
	    // A swallowed InflateException on the first call leaves rootView null, so none of the
	    // setup below runs and null is returned.
	    try {
	        rootView = inflater.inflate(R.layout.search_poi, container, false);
	    } catch (InflateException e) {
	    	 
	    }
		
		if(rootView!=null){
			
			searchEdit=(EditText)rootView.findViewById(R.id.search_poi_edit_text);
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean handled = false;
		            // Only the Done action hides the keyboard and is consumed. Every other action
		            // returns false and keeps its default handling.
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
		            	InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		            	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		                handled = true;
		            }
		            return handled;
		        }
		    });
			searchEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The event at one character marks the start of a search, and the one at four
					// characters logs the typed text. Every change, deletions included, then calls
					// search.
					if(s.length()==4){
						tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search","poi search by name",s.toString(),null).build());		
					}
					if(s.length()==1){
						tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search","poi search by name","start search",null).build());	
					}
					search(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			listView=(ListView)rootView.findViewById(R.id.search_poi_listview);
			hintView=(TextView)rootView.findViewById(R.id.search_poi_hint);
			loader=(ProgressBar)rootView.findViewById(R.id.search_poi_loader);
			
			
			toolbar=(LinearLayout)rootView.findViewById(R.id.search_poi_toolbar);
			ColorsManager manager=new ColorsManager(activity);
			toolbar.setBackgroundColor(manager.getTitleColor());
			
			// "routing" mode opens with the nearest markers, and every other mode opens with the
			// map list.
			if(activity.masterType!=null&&activity.masterType.equals("routing")){
				search("");
			}else{
				loadMaps();
			}
		}
		
		return rootView;
	}
	
	public void onPause(){
		super.onPause();
		// The null check covers a pause that comes before onAttach has stored the host.
		if(activity!=null)activity.hideKeyboard();
	}
}
