package com.beldario.appid1469.text_module;

import android.app.Activity;

/**
 * Static text page opened by IntentChooser type "static", with extras "url" and "title".
 */
public class StaticPageActivity extends Activity {

    /**
     * Receives the page parsed by MyTaskGet type "StaticPageActivity" (null on failure).
     */
    public void onPageLoaded(Object page) {
    }
}
