/*
 * Hosts the purchase screen. On creation it builds a BillingHelper that binds the billing service,
 * queues a check of owned items one second later and shows the buy dialog at once; the purchase
 * result comes back through onActivityResult, and the binding is released on destroy.
 */
package com.beldario.appid1469.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.helper.MyPreferencesManager;

public class BillingActivity extends Activity {

    private final String tag = "BillingActivity";
    BillingHelper billingHelper;
    private EasyTracker tracker;
    private MyPreferencesManager preferences;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code BillingHelper uses to launch the buy intent, so only that
        // result reaches handlePurchaseResult.
        if (requestCode == 1001)
            billingHelper.handlePurchaseResult(resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = EasyTracker.getInstance((Context) this);
        preferences = new MyPreferencesManager(this);
        tracker.send(MapBuilder.createEvent("billing activity", "loads", "loads", null).build());
        billingHelper = new BillingHelper(this, true);
        billingHelper.scheduleOwnedCheck();
        billingHelper.showPurchaseDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only once the connection has delivered a service, because service is null before
        // onServiceConnected and again after a disconnect.
        if (billingHelper.service != null)
            unbindService(billingHelper.serviceConnection);
    }
}
