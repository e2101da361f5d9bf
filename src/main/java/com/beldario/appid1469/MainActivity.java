/*
 * Builds the main screen inside the inherited drawer and fills a weather widget. onCreate may
 * offer an update, adds the activity_main layout to mDrawer, sets up the drawer toggle, then calls
 * buildMainScreen. buildMainScreen reads menu rows from the SQLite menu table and adds a view per
 * row. Once the menu is built it starts a weather request for the saved map center. parseWeather
 * fills the current temperature and collects five days of minimum and maximum temperatures for
 * WeatherActivity. Lifecycle callbacks forward pause, resume and stop to the ActivityTracker and
 * send analytics events through the shared tracker.
 */
package com.beldario.appid1469;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.ActivityTracker;
import com.beldario.appid1469.start.StartActivity;
import com.beldario.appid1469.weather.WeatherActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/***  MAIN ACTIVITY.  ***/
public class MainActivity extends SubActivity {
	
	// Held strongly: while paused no location updates hold the tracker, and resume needs it.
	ActivityTracker mapRef;
    /**
     * Set in onCreate before buildMainScreen, because menu clicks, weather errors and widget
     * clicks all send events through it.
     */
    EasyTracker tracker;
    
	TextView bannerText;
    
    /**
     * Holds only the inflated clickable menu items, in database order; separators are not added.
     */
    public ArrayList<View> menuItemViews = new ArrayList<View>();
    
    protected ActionBarDrawerToggle drawerToggle;        
	
	Logger log = Helper.getMyLog(MainActivity.class.getName());			
	
	//CALLS WEATHER REQUEST
	private void updateWeather(){
    	// Any exception thrown while building or starting the request is caught here and reported
    	// as an analytics event.
    	try {
    		requestWeather();
		} catch (Exception e) {
			//tracker if error
			tracker.send(MapBuilder.createEvent("weather", "error", "set widgets", null).build());
		}
    }
    
	
	
	//REQUEST WEATHER FOR THE SAVED MAP CENTER
	private void requestWeather(){
		
		String mainCenterLat = myPreferencesManager.loadStringPreferences("latitude_center");
    	// Returns without a request when no map center has been saved. An empty string counts as
    	// missing.
    	if (mainCenterLat == null || mainCenterLat.equals("")) return;
    	String mainCenterLng = myPreferencesManager.loadStringPreferences("longitude_center");
    	if (mainCenterLng == null || mainCenterLng.equals("")) return;
    	
    	String serviceUrl = "http://api.worldweatheronline.com/free/v2/weather.ashx";
		serviceUrl+="?key=YOUR_API_KEY";
		// The query is the saved center as "lat,lng", for example "55.75,37.61", with 7 days of
		// forecast, 12-hour steps and a JSON response.
		serviceUrl+="&q="+mainCenterLat+","+mainCenterLng;
		serviceUrl+="&num_of_days=7";
		serviceUrl+="&tp=12";
		serviceUrl+="&format=json";
    	
    	//class from helpers, request content from service
	    new MyTaskGet(this,"WeatherWidget").execute(new String[]{serviceUrl});
		
    	
	}
	
	
	
	
	//INITIALIZE DRAWER CONTROLLER
    private void setupDrawer(){
        // Both description strings are the same resource. Registering the toggle as the drawer
        // listener lets it track open and close events.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.action_settings, R.string.action_settings);
        mDrawer.setDrawerListener(drawerToggle);
    }
    
    
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	//FUNCTION TO BUILD MAIN SCREEN FROM DATABASE
    public void buildMainScreen(){
    	TextView authorText = (TextView)findViewById(R.id.main_banner_author);
    	authorText.setText(myPreferencesManager.loadStringPreferences("banner_author"));
    	Display display = getWindowManager().getDefaultDisplay();
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
		ImageView topImg = (ImageView)findViewById(R.id.main_banner);
    	// The banner height is half the screen width, so a 1080 px wide display gives a 540 px
    	// tall banner.
    	topImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width/2));
    	
    	final ImageLoader imageLoader = ImageLoader.getInstance();
    	// The image loader is a process-wide singleton, so it is set up only the first time.
    	if (!imageLoader.isInited()){
    		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    	}
    	// RGB_565 stores 2 bytes per pixel instead of 4, and in-sample scaling decodes a smaller
    	// bitmap, which lowers banner memory use.
    	final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory(true)
					.build();
    	String bannerUrl = myPreferencesManager.loadStringPreferences("top_banner_url");
    	try{
			imageLoader.displayImage(bannerUrl, topImg, options);
			
		}catch(Exception ex){log.log(Level.SEVERE, "Display Image Exception",ex);}
		
    	bannerText = (TextView)findViewById(R.id.main_banner_text);
    	bannerText.setText(getString(R.string.app_name));
    	
    	LinearLayout mainMenu = (LinearLayout)findViewById(R.id.main_center_menu);
    	//LOAD MENU FROM DATABASE
    	MainMenu myMainMenu = new MainMenu(this, mainDbFileName);
    	// A missing table marks the database for reload and clears the stored hash, then opens
    	// StartActivity so the database is fetched again. No menu views or weather request are
    	// built in that case.
    	if (!myMainMenu.isTableExists()){
    		Log.d("MainActivity", "Db isn't exist!");
    		//tracker for not found db
    		tracker.send(MapBuilder.createEvent("main", "error", "Table MainMenu isn't exist - restart", null).build());
    		myPreferencesManager.saveIntPreferences("is_db_need_update", 1);
			myPreferencesManager.saveStringPreferences("sqlite_hash", "");
			//back to start activity, try to load db
    		startActivity(new Intent(MainActivity.this, StartActivity.class));
    	}else{
    		// Rows come back ordered by buttons_order ascending, and the loop reads them by index
    		// 0 to size-1.
    		SparseArray<HashMap<String,String>> itemsArray = myMainMenu.select(new String[]{"icon_url","title","type","url"}, "buttons_order ASC");
	    	for (int i = 0; i < itemsArray.size(); i++){
	    		View v;
	    		LinearLayout.LayoutParams lp = null;
	    		final HashMap<String,String> item = itemsArray.get(i);
				float scale = Helper.dipToPixels(this,1);
				// Separator rows become black headers with centered white text. They get no click
				// handler and no layout params, so they use the container's default params.
				if (item.get("type").equals("separator")){
		    		TextView separator = new TextView(this);
		    		separator.setBackgroundColor(Color.BLACK);
		    		separator.setTextSize(13);
		    		separator.setTextColor(Color.WHITE);
		    		separator.setGravity(Gravity.CENTER);
		    		separator.setText(item.get("title"));
		    		v=separator;
		    	}else{
		    		//inflate custom layout
		    		LayoutInflater inf = getLayoutInflater();
		    		v = inf.inflate(R.layout.main_menu_item_type1, null);
		    		ImageView itemIcon = (ImageView)v.findViewById(R.id.main_menu_item_type1_icon); 
		    		String iconUrl = item.get("icon_url");
		    		// The icon is loaded asynchronously only when a URL is given; otherwise the
		    		// layout's own image stays.
		    		if (iconUrl!=null && !iconUrl.equals("")){
		    			Picasso.with(MainActivity.this)
						.load(iconUrl)
		    			.into(itemIcon);
		    		}
		    		
		    		((TextView)v.findViewById(R.id.main_menu_item_type1_title)).setText(item.get("title"));
		    		
		    		v.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//tracker any button press
				            tracker.send(MapBuilder.createEvent("main", "button_press", item.get("title"), null).build());
							// The type is trimmed before it is handed on with the row's url and
							// title, so stray spaces in the database value do not change which
							// action is chosen.
							new IntentChooser(MainActivity.this,item.get("type").trim(),item.get("url"),item.get("title"));
						}
		    		});
		  
		    		StateListDrawable drawable = new StateListDrawable();
		    		//item background on pressed
		    		ShapeDrawable pressedS = new ShapeDrawable(new RectShape());
		    		//from resources
		    		pressedS.getPaint().setColor(getResources().getColor(
		    		R.color.Lavender));
		    		//set background to drawable
		    		drawable.addState(new int[]{android.R.attr.state_pressed}, pressedS);
		    		//normal background
		    		ShapeDrawable normalS = new ShapeDrawable(new RectShape());
		    		normalS.getPaint().setColor(Color.WHITE);
		    		// An empty state set matches every state. It must be added after the pressed
		    		// state, because StateListDrawable uses the first matching entry.
		    		drawable.addState(new int[]{}, normalS);
		    		v.setBackgroundDrawable(drawable);
		    		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    		// The top margin is the pixel value Helper.dipToPixels returns for 1, cast to
		    		// int. It leaves a thin gap between stacked items.
		    		lp.setMargins(0, (int)scale, 0, 0);
		    		menuItemViews.add(v);
		    	}
	    		if (lp!=null){
	    			mainMenu.addView(v, lp);
	    		}else{
	    			mainMenu.addView(v);
	    		}
	    		
	    	}
	    	//FB LINK
	    	View fbView;
	    	LayoutInflater inf = getLayoutInflater();
    		fbView = inf.inflate(R.layout.main_menu_item_type1, null);
    		ImageView fbIcon = (ImageView)fbView.findViewById(R.id.main_menu_item_type1_icon);
    		TextView fbTxt = (TextView)fbView.findViewById(R.id.main_menu_item_type1_title);
    		//FB link if other language
    		Locale locale = Locale.getDefault();
    		// The fixed social item is labeled and iconed by the device language when the screen
    		// is built: Russian gets one network, any other language gets the other.
    		if (locale.getLanguage().equals("ru")){ //rus
    			fbTxt.setText("Группа Вконтакте");
    			fbIcon.setImageResource(R.drawable.ic_vk);
    	    }else{ //other
    	    	fbTxt.setText("Facebook");
    			fbIcon.setImageResource(R.drawable.icon_fb);
    	    }
    		
    		fbView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The language is read again at click time, so the target follows the current
					// locale, not the one used for the label.
					if (Locale.getDefault().getLanguage().equals("ru")){
						new IntentChooser(MainActivity.this, "site", "https://vk.com/example_group","");
					}else{
						new IntentChooser(MainActivity.this, "site", "https://www.facebook.com/example.page","");
					}
					
				}
    		});
    		mainMenu.addView(fbView);
    		// The database is closed only after all rows have been turned into views. The weather
    		// request follows, so it only runs when the menu was built.
    		myMainMenu.closeDatabase();
	    	updateWeather();
    	}
    }
    
    
    //FUNCTION TO PARSE WEATHER RESPONSE FROM FREE WEATHER API
    public void parseWeather(Object weatherObject){
    	// Expects a JSONObject holding a "data" object. A null input or a missing "data" block
    	// leaves the widget hidden.
    	if (weatherObject == null) return;
    	JSONObject weatherJsonBlock = (JSONObject)weatherObject;
    	if (weatherJsonBlock == null) return;
    	JSONObject dataBlock = (JSONObject)weatherJsonBlock.get("data");
    	if (dataBlock == null) return;
    	
    	//CREATE ARRAYS FOR DATA AND GIVE TO WEATHER ACTIVITY ON WIDGET CLICK
    	final String[] mintemps=new String[5];
    	// The arrays are captured by the click listener but filled further down, so a click sees
    	// the final values. Days that never arrive stay null.
    	final String[] maxtemps=new String[5];
    	
    	//PARSE CURRENT CONITIONS BLOCK - NOW
    	JSONArray currentConditions = (JSONArray)dataBlock.get("current_condition");
    	if (currentConditions!=null){
    		
    		// Only the first current-condition entry is shown.
    		JSONObject tempObj = (JSONObject)currentConditions.get(0);
    		
    		if (tempObj!=null){
    			
    			//GET TMP FOR DISPLAY IN °C
	    		String tempC = tempObj.get("temp_C").toString();
	    		//GET TMP FOR DISPLAY IN °F
	    		String tempF = tempObj.get("temp_F").toString();
	    		
	    		TextView textView = (TextView)findViewById(R.id.main_current_temperature);
	        	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.main_weather_forecast);
	        	// The forecast layout becomes visible only when current conditions are present.
	        	linearLayout.setVisibility(View.VISIBLE);
	        	//SET TEXT VIEW WITH TEMPUARATURE BY CELSIUM AND FARENHEIT
	        	textView.setText(tempC+"°C | "+tempF+"°F");
	        	
	        	//CLICK TO WIDGET - OPEN WEATHER ACTIVITY - PUT ARREYS ON INTENT
	        	linearLayout.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				//WEATHER WIDGET CLICK COUNTER
	    				 tracker.send(MapBuilder.createEvent("weather", "widget click", "count", null).build());
	    				Intent weatherIntent = new Intent(MainActivity.this,WeatherActivity.class);
	    				//PUT AND RUN WEATHER ACTIVITY
	    				weatherIntent.putExtra("maxTemps", maxtemps);
	    				weatherIntent.putExtra("minTemps", mintemps);
	    				startActivity(weatherIntent);
	    				
	    			}
	    		});
	    		
    		}
    		
    	}
    	
    	//PARSE WEATHER BLOCK FOR MIN AND MAX TEMPERATURE VALUE
    	//FROM NEXT 5 DAYS
    	JSONArray weatherBlock = (JSONArray)dataBlock.get("weather");
    	if (weatherBlock!=null){
    		for (int k=0; k<weatherBlock.size(); k++){
    			// Only the first five days are kept, although seven are requested. With 7 entries,
    			// k = 0..4 fill the arrays and 5..6 are skipped.
    			if (k<5){
    				JSONObject nextDayTemps = (JSONObject)weatherBlock.get(k);
    				if (nextDayTemps!=null){
    					maxtemps[k] = nextDayTemps.get("maxtempC").toString();
            			mintemps[k] = nextDayTemps.get("mintempC").toString();
    				}
    			}
    		}
    	}
    }
    
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle is forwarded configuration changes only on Honeycomb and later, matching
		// onPostCreate and onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    	// Pass any configuration change to the drawer toggles
	        drawerToggle.onConfigurationChanged(newConfig);
		}
	}	
	
	
	/**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        log.info("onCreate MainActivity");
        
        mapRef = new ActivityTracker(this, "");
        
        tracker = EasyTracker.getInstance(this);
        //main activity start count loads
        tracker.send(MapBuilder.createEvent("main", "loads counter", "loads", null).build());
        
        // A non-empty update_url extra triggers an update prompt. account_version defaults to 0
        // when the extra is absent.
        final String updateUrl = getIntent().getStringExtra("update_url");
        final int accountVersion = getIntent().getIntExtra("account_version",0);
        if (updateUrl!=null && !updateUrl.equals("")){
        	AlertDialog.Builder updateDialog = new AlertDialog.Builder(this)
		    .setMessage(getString(R.string.start_have_update))
		    .setPositiveButton(getString(R.string.default_download),
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// The offered version is saved only when the user chooses download, and it
		            	// is saved before the store page is opened.
		            	myPreferencesManager.saveIntPreferences("account_version", accountVersion);
		            	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
		            	try
						{
						    startActivity(viewIntent);
						}
						catch(ActivityNotFoundException e)
						{
						    // Raised when no app can handle the view intent for the update URL. It
						    // is shown as a toast instead of crashing.
						    Toast.makeText(getApplicationContext(),"Sorry, you haven't Google Play!", Toast.LENGTH_LONG).show();
						}
		            }
		        })
		     .setNegativeButton(getString(R.string.default_cancel),
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                // nothing to do
		            }
		        });
	
		     updateDialog.show();
        }
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View contentView = inflater.inflate(R.layout.activity_main, null, false);
    	// The content goes in at index 0 of the drawer, ahead of the drawer pane. It must be added
    	// before buildMainScreen, whose findViewById calls look up views from this layout.
    	mDrawer.addView(contentView, 0);
    	setupDrawer();
    	
    	buildMainScreen();
    	// The title is set after the screen is built, from the preference tied to this app's id.
    	setActionBarTitle();
    }
	
	
	/**
     * onCreateOptionsMenu
     */
	//triggered when the menu for the action bar is created.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.map_actions, menu);
    	return super.onCreateOptionsMenu(menu);
    }
   
    
    /**
     * onDestroy
     */
    //called when activity is destroyed.
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    
    /**
     * onStop
     */
    @Override
    public void onStop() {
    	super.onStop();
    	if (mapRef != null) {
    		mapRef.stop();
    	}
    }
    
    
    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	boolean result = true;
    	
    	// On Honeycomb and later the drawer toggle gets first chance at the item. If it handles
    	// the home button, result stays true and the switch is skipped.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || drawerToggle == null || !drawerToggle.onOptionsItemSelected(item)){
	        switch (item.getItemId()) {
	            case R.id.map_action_search:            	
	                //call search activity
	                tracker.send(MapBuilder.createEvent("main", "action bar", "search", null).build());
	                // Search is started through IntentChooser with empty url and title.
	                new IntentChooser(this,"search","","");
	                break;                
	            default:
	            	result = super.onOptionsItemSelected(item);
	        }
    	}
        return result;
    }
    
    
    /**
     * onPause
     */
    @Override
    public void onPause() {
    	super.onPause();
    	if (mapRef != null) {
    		mapRef.pause();        	
		}        
    }
    
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
         super.onPostCreate(savedInstanceState);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	// Sync the toggle state after onRestoreInstanceState has occurred.
             drawerToggle.syncState();
         }
    }
    
    /**
     * onResume
     */
    @Override
    public void onResume() {
    	super.onResume();
        if (mapRef != null) {
        	mapRef.resume();
        }             
    }
    
    @Override
	public void setActionBarTitle(){
		// The preference key ends with the app id from Settings, for example
		// "region_bind_activity_name_" followed by that id. A missing action bar leaves the title
		// unchanged.
		String action_bar_title = myPreferencesManager.loadStringPreferences("region_bind_activity_name_"+new Settings().getAppId(this));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.setTitle(action_bar_title);
		}
	}
    
}
