package com.beldario.appid1469.web_module;

import android.app.Activity;

/**
 * Web page opened by IntentChooser type "webview", with extras "url" and "title".
 */
public class WebActivity extends Activity {

}
