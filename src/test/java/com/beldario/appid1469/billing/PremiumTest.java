/*
 * Tests BillingActivity against a BillingServiceStandIn that Device.bindBilling places behind the
 * billing bind intent before each test. openPremium starts the screen through IntentChooser and
 * gives it a second of main-looper time, and buy confirms the offer dialog. The stored
 * offline_map_access preference shows what the screen decided: 1 when the SKU is owned, and 0 in
 * these tests when it is not, including after a refused or cancelled purchase.
 */
package com.beldario.appid1469.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.beldario.appid1469.R;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Product id that a test marks as owned on the billing service.
     */
    private static final String SKU = "offline_map_access1469";
    private MyPreferencesManager preferences;
    private BillingServiceStandIn billing;

    @Before
    public void setUp() {
        preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        // A new billing service for each test, so an owned mark never carries over to the next
        // one.
        billing = new BillingServiceStandIn();
        Device.bindBilling(billing);
        // The purchase request's background step runs at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the premium screen the way the drawer's "disable advertising" row does. */
    private BillingActivity openPremium() {
        Activity host = Robolectric.setupActivity(Activity.class);
        new IntentChooser(host, "premium_access", "", null);
        // The intent is taken from the host's started list and checked to target BillingActivity
        // before that class is built with it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Advances the main looper by one second so delayed work the screen posted runs before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private void buy(BillingActivity activity) {
        // The offer dialog must be the latest one, and its message must start with the premium
        // benefits text before OK is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(dialog).startsWith(activity.getString(R.string.but_premium_you_will_get)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void premiumIsRefusedByTheBillingService() {
        // Preset to 1 so the test shows that opening the screen with nothing owned sets it back to
        // 0.
        preferences.saveIntPreferences("offline_map_access", 1);
        BillingActivity activity = openPremium();
        assertEquals(0, preferences.loadIntPreferences("offline_map_access"));

        buy(activity);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Billing error!", message(error));
        assertEquals(0, preferences.loadIntPreferences("offline_map_access"));
        // Pressing OK on the error dialog finishes the screen.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownedPremiumIsFoundAndStored() {
        billing.markOwned(SKU);
        BillingActivity activity = openPremium();
        assertEquals(1, preferences.loadIntPreferences("offline_map_access"));

        buy(activity);
        // Buying an SKU already owned shows the already-premium message instead of making a
        // purchase.
        assertEquals(activity.getString(R.string.you_already_premium), message(ShadowAlertDialog.getLatestAlertDialog()));

    }

    @Test
    public void cancelledPurchaseShowsTheErrorInsteadOfCrashing() {
        BillingActivity activity = openPremium();
        // Request code 1001 with RESULT_CANCELED and no data Intent stands for a cancelled
        // purchase; the screen shows the error dialog and the preference stays 0.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("Billing error!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, preferences.loadIntPreferences("offline_map_access"));
    }
}
