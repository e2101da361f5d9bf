/*
 * Builds a route-planning screen inside the drawer that SubActivity provides, and hands its three
 * buttons and the car/foot choice to a RoutingHelper, which owns the route itself. Start and end
 * points come back through onActivityResult and are passed straight to that helper. The helper is
 * created last in onCreate, so the radio listeners and result handler rely on onCreate having
 * finished. Back and Up return to MainActivity when the launching intent asked for it, and the
 * pause, resume and stop callbacks are forwarded to an ActivityTracker.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.MainActivity;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.SubActivity;

import java.io.File;

/**
 * The user can generate a route between a starting point and an end point.
 **/

public class RoutingActivity extends SubActivity {

    /**
     * Created in onCreate; the lifecycle callbacks below check it for null before forwarding to
     * it.
     */
    ActivityTracker tracker;
    /**
     * Read from the "backToMainMenu" intent extra, false when absent; when true, Back and Up go to
     * MainActivity instead of their default handling.
     */
    boolean backToMainMenu;
    EasyTracker analytics;
    RadioButton footRadio;
    RadioButton carRadio;
    MyPreferencesManager preferences;
    TextView buyErrorText;
    final String tag = "RoutingActivity";
    RoutingHelper routePlanner;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Check which request we're responding to 
        if (requestCode == 464 &&  
                resultCode == Activity.RESULT_OK) {
            // Missing extras read as 0.0, so a result without coordinates sets the start point to
            // latitude 0, longitude 0.
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String name = data.getStringExtra("name");
            routePlanner.setStartPoint(latitude, longitude);
            routePlanner.setStartText(name);
        }
        // Request code 741 mirrors the 464 branch for the end point; a request code can match at
        // most one of the two branches.
        if (requestCode == 741 && resultCode == Activity.RESULT_OK) {
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String name = data.getStringExtra("name");
            routePlanner.setEndPoint(latitude, longitude);
            routePlanner.setEndText(name);
        }
    }
    
    @SuppressWarnings("deprecation") // needed for getResources().getColor(int)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        
    	// The layout is inflated without a parent and inserted at index 0 of mDrawer, rather than
    	// passed to setContentView.
    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.routing, null, false);
    	mDrawer.addView(view, 0);
        
        backToMainMenu = getIntent().getBooleanExtra("backToMainMenu", false);
        analytics = EasyTracker.getInstance(this); 
        // One analytics event is sent per onCreate, so every recreation of the activity counts as
        // another load.
        analytics.send(MapBuilder.createEvent("routing", "loads counter", "loads", null).build());
        buyErrorText = (TextView) findViewById(R.id.routing_buy_error);
        tracker = new ActivityTracker(this, tag);
        
        // Get text widgets:
        TextView title = (TextView) findViewById(R.id.routing_title);
        // The title reads as the directions text followed by the offline text in brackets and a
        // colon.
        title.setText(this.getString(R.string.routing_get_directions) + 
        		" (" + this.getString(R.string.default_offline) + "):");
        ColorsManager colorsManager = new ColorsManager(this); 
        final int titleColor = colorsManager.getTitleColor();
        
        LinearLayout radioBar = (LinearLayout)findViewById(R.id.routing_radioBar);
        preferences = new MyPreferencesManager(this);
        
        
		// The offline folder is derived from this name; for "city" the check below looks for
		// <external storage>/mobotex/city-gh/city-gh/.
		String fileName = preferences.loadStringPreferences("offline_map_name");
		// "city.zip" becomes "city".
		fileName = fileName.replace(".zip", "");
		
        // The car/foot choice is only offered when the offline routing data is present
        File offline = new File(Environment.getExternalStorageDirectory(), 
				"/mobotex/" + fileName + "-gh/" + fileName + "-gh/");
		if (offline.exists()) {
			radioBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
			radioBar.setVisibility(View.INVISIBLE);
		}
        
        
        
        
        //  car or foot option:
        footRadio = (RadioButton) findViewById(R.id.routing_foot_radio);
        // The listener acts only on becoming checked; unchecking carRadio from here fires
        // carRadio's listener with false, which does nothing, so the two listeners never loop.
        footRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    carRadio.setChecked(false);
                    routePlanner.setCarMode(false);
                    footRadio.setBackgroundColor(getResources().getColor(R.color.Lavender));
                    carRadio.setBackgroundColor(getResources().getColor(R.color.White));

                }
            }
        });
        
        // footRadio's listener uses this field, which is assigned here, before the user can click
        // anything.
        carRadio = (RadioButton) findViewById(R.id.routing_car_radio);
        carRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    footRadio.setChecked(false);
                    // Each radio switches the other off and tells routePlanner the mode, so the
                    // two stay exclusive even without a RadioGroup.
                    routePlanner.setCarMode(true);
                    carRadio.setBackgroundColor(getResources().getColor(R.color.Lavender));
                    footRadio.setBackgroundColor(getResources().getColor(R.color.White));
                }
            }
        });


        // Set button names and colors:
        Button startPointButton =(Button)findViewById(R.id.routing_start_point);
        // All three buttons share the title colour from ColorsManager.
        startPointButton.setBackgroundColor(titleColor);
        startPointButton.setText(getString(R.string.routing_from));

        Button endPointButton =(Button)findViewById(R.id.routing_end_point);
        endPointButton.setText(getString(R.string.routing_to));
        endPointButton.setBackgroundColor(titleColor);

        Button generateRouteButton =(Button)findViewById(R.id.routing_generate_route);
        generateRouteButton.setText(getString(R.string.routing_get_directions));
        generateRouteButton.setBackgroundColor(titleColor);

        // RoutingHelper starts from carRadio's checked state; the radio listeners pass on later
        // choices. It needs the three buttons already texted and coloured.
        routePlanner = new  RoutingHelper (this, analytics, preferences, 
        		tracker, carRadio.isChecked(), 
                startPointButton, endPointButton, generateRouteButton);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Only the first key event (repeat count 0) is handled, so holding Back does not start
        // MainActivity repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && backToMainMenu) {
        	Intent intent = new Intent(this, MainActivity.class);
        	// CLEAR_TOP finishes any activities above an existing MainActivity in the task instead
        	// of stacking a new copy on top.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent); 
        	return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
        case android.R.id.home:
        	// With backToMainMenu false there is no break, so control falls through to default and
        	// the superclass handles Up.
        	if (backToMainMenu) {
        		Intent intent = new Intent(this, MainActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            	break;
        	} 
        default:
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onStop() {
        super.onStop();
        // tracker is null if onCreate has not reached its creation.
        if (tracker != null) {
            tracker.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    
        if(tracker != null){
            tracker.resume();
        }
    }
   
    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
        if( tracker != null) {
            tracker.pause();
        }
    }

    @Override
    public void setActionBarTitle() {
        // A "title" extra on the intent suppresses this default title.
        if (getIntent().getStringExtra("title") == null) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar(); 
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.routing_get_directions));
            }
        }
    }
}
