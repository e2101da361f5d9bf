package com.beldario.appid1469.start;

import android.app.Activity;

/**
 * Entry activity of the app (the launcher); Helper.restartApp starts it again.
 */
public class MainStart extends Activity {

}
