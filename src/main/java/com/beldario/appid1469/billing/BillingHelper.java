/*
 * Drives a one-item in-app purchase over the platform billing service interface. The constructor
 * binds the service asynchronously, so service stays null until onServiceConnected.
 * scheduleOwnedCheck waits one second, then asks for owned items and records premium both in
 * memory and in the "offline_map_access" preference as 1 or 0. showPurchaseDialog and purchase
 * start the buy flow unless premium is already set; startPurchaseFlow gets a buy intent off the
 * main thread and launches it with request code 1001, and the hosting activity must hand that
 * result to handlePurchaseResult. Dialog buttons finish the context as an Activity when
 * finishOnClose is set.
 */
package com.beldario.appid1469.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {

    final String tag = "BillingHelper";
    /**
     * Product id compared against both the purchase result and the owned-items list.
     */
    String premiumSku = "offline_map_access1469";
    /**
     * In-memory premium state, set by checkOwnedPurchases and handlePurchaseResult and read before
     * a purchase is started.
     */
    boolean premium = false;
    Context context;
    MyPreferencesManager preferences;
    /**
     * When true, closing any of these dialogs finishes the context, which must then be an
     * Activity.
     */
    boolean finishOnClose = false;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;

    public BillingHelper(Context context, boolean finishOnClose) {
        // The connection is created before bindService so its callback can store the interface as
        // soon as the bind completes.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder newService) {
                service = IInAppBillingService.Stub.asInterface(newService);
            }
        };
        this.context = context;
        this.finishOnClose = finishOnClose;
        preferences = new MyPreferencesManager(context);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limiting the intent to the store package makes the bind resolve only to that app's
        // billing service.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void showAlreadyPremiumDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(context.getString(R.string.you_already_premium));
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnClose)
                    ((Activity) context).finish();
            }
        });
        adb.show();
    }

    final void showErrorDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage("Billing error!");
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnClose)
                    ((Activity) context).finish();
            }
        });
        adb.show();
    }

    final void startPurchaseFlow() {
        final AsyncTask<Void, Void, Integer> getBuyItemResult = new AsyncTask<Void, Void, Integer>() {

            private int resultError = 0;
            private int resultSuccess = 1;
            private int resultAlreadyOwned = 2;

            // Runs on the background thread. Response 0 launches the buy intent and 7 means the
            // item is already owned; any other code, or a remote or send failure, keeps the error
            // result.
            protected Integer runPurchase(Void... params) {

                Integer res = resultError;
                try {
                    // Billing API version 3 with item type "inapp"; the final argument travels
                    // with the purchase as its payload.
                    Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(),
                            premiumSku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                    int response = buyIntentBundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        // The request code 1001 must match the one
                        // BillingActivity.onActivityResult checks, or the result never reaches
                        // handlePurchaseResult.
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer
                                        .valueOf(0));
                        // Success here only means the buy screen was launched; the purchase
                        // outcome arrives later through handlePurchaseResult.
                        res = resultSuccess;
                    } else if (response == 7)
                        res = resultAlreadyOwned;
                } catch (RemoteException e) {
                    Log.d("BillingHelper", "RemoteException");
                } catch (IntentSender.SendIntentException e) {
                    Log.d("BillingHelper", "SendIntentException");
                }
                return res;
            }

            protected void handleResult(Integer res) {
                // Runs on the main thread. Any value other than success or error, which here can
                // only be the already-owned code, shows the already-premium dialog.
                if (res == resultSuccess)
                    Log.d("BillingHelper", "Billing is success");
                else if (res == resultError)
                    showErrorDialog();
                else
                    showAlreadyPremiumDialog();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return runPurchase(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                handleResult(result);
            }
        };
        // From API 11 a plain execute() queues tasks one at a time on a shared serial executor, so
        // the thread pool is used to avoid waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= 11)
            getBuyItemResult.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        else
            getBuyItemResult.execute();
    }

    public void showPurchaseDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        String dialogMessage;
        String buy_premium_you_will_get = context.getString(R.string.but_premium_you_will_get);
        // For example, with base text "A" and the note shown, the message becomes "A, " plus the
        // lowercased offline-map string, and a period is then appended either way.
        if (shouldShowLanguageNote())
            dialogMessage = buy_premium_you_will_get + ", " + context.getString(R.string.map_offline_map).toLowerCase();
        else
            dialogMessage = buy_premium_you_will_get;
        dialogMessage += ".";
        ad.setMessage(dialogMessage);
        ad.setPositiveButton(context.getString(R.string.buy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // premium holds only what the owned check or a finished purchase set. Before the
                // delayed check runs it is still false, so the flow starts, and a code 7 reply
                // then shows the already-premium dialog.
                if (premium)
                    showAlreadyPremiumDialog();
                else
                    startPurchaseFlow();
            }
        });
        ad.setNegativeButton(context.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnClose)
                    ((Activity) context).finish();
            }
        });
        // Not cancelable, so the dialog can be left only through buy or cancel; cancel is what
        // finishes the activity.
        ad.setCancelable(false);
        ad.show();
    }

    public void handlePurchaseResult(int responseCode, Intent data) {
        // A cancelled purchase returns no data; it ends in the error dialog like any other failure.
        if (data == null)
            data = new Intent();
        data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        data.getStringExtra("INAPP_DATA_SIGNATURE");
        Log.d("BillingHelper", "resultCode= " + responseCode);
        Log.d("BillingHelper", "purchaseData= " + purchaseData);
        // Premium is granted only for RESULT_OK with purchase data present and a productId equal
        // to premiumSku; every other path shows the error dialog.
        if (responseCode == Activity.RESULT_OK && purchaseData != null) {
            try {
                JSONObject jo = new JSONObject(purchaseData);
                Log.d("BillingHelper", "jo= " + jo);
                // getString throws JSONException when productId is absent, which lands in the
                // catch below and shows the error dialog.
                String sku = jo.getString("productId");
                Log.d("BillingHelper", "sku= " + sku);
                if (sku != null && sku.equals(premiumSku)) {
                    // Writes the same flag value 1 that checkOwnedPurchases writes, so the grant
                    // persists beyond this object.
                    preferences.saveIntPreferences("offline_map_access", 1);
                    premium = true;
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setMessage(context.getString(R.string.now_you_have_premium));
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finishOnClose)
                                ((Activity) context).finish();
                        }
                    });
                    adb.show();
                } else
                    showErrorDialog();
            } catch (JSONException e) {
                showErrorDialog();
            }
        } else
            showErrorDialog();
    }

    /**
     * Queries owned items synchronously on the calling thread. With no connected service, a
     * non-zero response code or a RemoteException, it changes nothing and returns the last premium
     * value; the passed dialog, if showing, is dismissed only on a match.
     */
    public boolean checkOwnedPurchases(AlertDialog progressDialog) {
        try {
            if (service != null) {
                // A null continuation token asks for the first page of results only.
                Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", null);
                Log.d("BillingHelper", "ownedItems= " + ownedItems);
                if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    boolean purchased = false;
                    // The two lists are parallel, so index i in the data list pairs with the same
                    // index in the SKU list; the loop stops at the first match.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String sku = ownedSkus.get(i);
                        Log.d("BillingHelper", "sku= " + sku);
                        if (sku != null && sku.equals(premiumSku)) {
                            preferences.saveIntPreferences("offline_map_access", 1);
                            purchased = true;
                            premium = true;
                            Log.d("BillingHelper", "User is premium");
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            break;
                        }
                    }
                    // A successful query without the SKU revokes premium and writes 0, overwriting
                    // any earlier grant.
                    if (!purchased) {
                        Log.d("BillingHelper", "User isn't premium");
                        preferences.saveIntPreferences("offline_map_access", 0);
                        premium = false;
                    }
                }
            }
        } catch (RemoteException e) {
        }
        return premium;
    }

    /**
     * Same choice as the buy button, for callers that skip the dialog.
     */
    public void purchase() {
        if (premium)
            showAlreadyPremiumDialog();
        else
            startPurchaseFlow();
    }

    public boolean shouldShowLanguageNote(){
        String is_offline_map_paid_or_not = preferences.loadStringPreferences("is_offline_map_paid");
        String default_language = preferences.loadStringPreferences("start_default_language");
        String current_locale_language = Locale.getDefault().getLanguage();
        // True only when the paid flag is not "0" and the saved default language differs from the
        // device language code. For example, flag "1", default "en" and device "de" give true,
        // while default "de" gives false.
        if(!is_offline_map_paid_or_not.equals("0") &&
                !default_language.equals(current_locale_language))
            return  true;
        else
            return false;
    }

    public void scheduleOwnedCheck() {
        Log.d("BillingHelper", "makeNetworkQuery");
        // The Handler attaches to the calling thread's looper, so this must be called from a
        // looper thread such as the main one, where the check then runs.
        Handler handler = new Handler();
        // The one-second delay gives the asynchronous bind time to connect; if it has not
        // connected, checkOwnedPurchases finds a null service and does nothing.
        handler.postDelayed(new Runnable() {
            public void run() {
                checkOwnedPurchases(null);
            }
        }, 1000);
    }

}
