package com.beldario.appid1469.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry activity of the app (the launcher); Helper.restartApp starts it again. It hands on to
 * StartActivity, which loads the guide.
 */
public class MainStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finished right away, so Back from StartActivity does not come back to this empty screen.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
