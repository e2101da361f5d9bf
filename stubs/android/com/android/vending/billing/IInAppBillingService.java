/*
 * Stand-in for the in-app billing v3 interface com.android.vending.billing.IInAppBillingService, which the
 * Play Store's AIDL file defines and no registry serves. Only the calls the app makes are declared.
 * Stub.asInterface hands back a binder that lives in this process (such as BillingServiceStandIn);
 * calls across processes are not carried, so any other binder gives null.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** The billing service's binder. */
    public static abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Asks to buy a SKU. The bundle holds RESPONSE_CODE (0 when a purchase can go ahead) and, on 0,
     * BUY_INTENT, a PendingIntent that starts the purchase.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * The SKUs of the given type that the user owns. The bundle holds RESPONSE_CODE and, on 0,
     * INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;
}
