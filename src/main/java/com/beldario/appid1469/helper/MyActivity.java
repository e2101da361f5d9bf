/*
 * Shared activity behavior for the action bar and lifecycle. It sets a default title when the
 * starting intent carries none, colors the bar on each resume, and, when the cart setting is
 * enabled, adds a cart button that opens the basket through IntentChooser. A drawer toggle set by
 * a subclass receives configuration changes, the post-create sync and item clicks. Analytics
 * tracking is started and stopped with the activity's visible lifetime.
 */
package com.beldario.appid1469.helper;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.menu.BasketButton;

/**
 * Переопределения базового класса активити
 *
 */
public class MyActivity extends AppCompatActivity {

    final String LOG_TAG = "MyActivity";
    /**
     * Holds the menu passed to onCreateOptionsMenu; null until the system first builds the options
     * menu.
     */
    Menu menu;
    /**
     * Set by a subclass that has a drawer; the catalog screens have none and leave it null.
     */
    protected ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Drawer calls are skipped both below API 11 and when no toggle was set; onPostCreate and
        // onOptionsItemSelected use the same guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;

        Settings settings = new Settings();
        // The cart entry is inflated only when the cart setting is non-zero; otherwise no items
        // are added here.
        if (settings.getShowCart(this) != 0) {
            getMenuInflater().inflate(R.menu.main_activity_actions, this.menu);

            MenuItem cart_item = this.menu.findItem(R.id.action_menu);

            // Below API 11 the item keeps its inflated look and no BasketButton view is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                BasketButton basket_button = new BasketButton(this);
                cart_item.setActionView(basket_button);
            }
        }
        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public void onLowMemory() {
        Log.d(LOG_TAG, "onLowMemory");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mDrawerToggle != null) {
            // The toggle gets first claim on the click, such as the home button opening the
            // drawer; a true result stops further handling.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_menu:
                // The title is an empty string rather than null, so a title extra is still put on
                // the basket intent.
                new IntentChooser(this, "busket", null, "");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so ColorsManager's current title color is applied every time the
        // screen comes back.
        ActionBar actionBar = getSupportActionBar();
        ColorsManager colorsManager = new ColorsManager(this);
        if (actionBar != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                actionBar.setBackgroundDrawable(new ColorDrawable(colorsManager.getTitleColor()));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so analytics records each screen's visible span.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    public void setActionBarTitle() {
        // When the starting intent has a title extra, such as the one IntentChooser adds, the
        // action bar title is left untouched here.
        if (getIntent().getStringExtra("title") == null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.default_main));
            }
        }
    }

}
