/*
 * Stand-in for the Play Store's in-app billing service (not rebuilt here): a binder for
 * IInAppBillingService that answers unpaid. Nothing is owned and no purchase is possible
 * (getBuyIntent answers 3, BILLING_UNAVAILABLE, with no BUY_INTENT). Only markOwned, called by a
 * test, makes a SKU owned; getPurchases then lists it and getBuyIntent answers 7, ITEM_ALREADY_OWNED.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private final Set<String> mOwnedSkus = new LinkedHashSet<String>();

    /** Makes the in-app SKU owned from now on. */
    public synchronized void markOwned(String sku) {
        mOwnedSkus.add(sku);
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", mOwnedSkus.contains(sku)
                ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (String sku : mOwnedSkus) {
                items.add(sku);
                data.add(purchaseData(sku));
                // An empty signature, where the Play Store signs each purchase data string.
                signatures.add("");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    private static String purchaseData(String sku) {
        try {
            // Only productId, where real purchase data also holds purchaseToken and purchaseState.
            return new JSONObject().put("productId", sku).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
