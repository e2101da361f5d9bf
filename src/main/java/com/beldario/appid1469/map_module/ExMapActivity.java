/*
 * Base AppCompat activity for the map screens. It inflates the map action bar menu and routes
 * configuration, options item and post-create calls through the drawer toggle. It also reports
 * start and stop to the analytics tracker. actionBarHelper is public and is not assigned here, so
 * a subclass must set it; on Honeycomb and later, onConfigurationChanged uses it without a null
 * check.
 */
package com.beldario.appid1469.map_module;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.beldario.appid1469.R;
import com.beldario.appid1469.map_module.contact_page.ContactActivity;

public class ExMapActivity extends android.support.v7.app.AppCompatActivity {
	final String logTag = "ExMapActivity";
	
	public android.support.v7.app.ActionBarDrawerToggle actionBarHelper;
	Menu optionsMenu;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
        	
        }else{
        	actionBarHelper.onConfigurationChanged(newConfig);
        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu_action_bar_list, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onLowMemory() {
	    Log.d(logTag, "onLowMemory");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean handled=true;
		 Log.d(logTag, "press!");
		 
		 // The drawer toggle gets the item first; the switch runs only if the platform is older,
		 // there is no toggle or the toggle did not handle the item.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || actionBarHelper == null || !actionBarHelper.onOptionsItemSelected(item)) {
            switch ( item.getItemId()) {
                // The list action opens ContactActivity and reports the item as handled.
                case R.id.map_action_show_list:
                handled = true;
                    Intent intent = new Intent(this, ContactActivity.class);
                    startActivity(intent); 
           
                break;
            default:
                // Any other item is left to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
            }
         }
		return handled;
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && actionBarHelper != null) {
            // syncState runs after the state is restored, so the drawer indicator matches whether
            // the drawer is open.
            actionBarHelper.syncState();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A kept menu is cleared and inflated again on each resume, so its items are rebuilt.
		if (optionsMenu != null){
			optionsMenu.clear();
			onCreateOptionsMenu(optionsMenu);
		}

	}
	@Override
    public void onStart(){
        // activityStart here pairs with activityStop in onStop, so the tracker sees each visible
        // period.
        super.onStart();
        
        // Analytics tracker: activity start
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        
        // Ends the visible period that onStart opened for the tracker.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

}
