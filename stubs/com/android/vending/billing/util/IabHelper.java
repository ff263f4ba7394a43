/*
 * Answers each call at once: setup always succeeds and a purchase succeeds only for skus in
 * sPaidSkus. The real helper instead binds to the Play billing service and reports purchases later
 * through handleActivityResult.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing helper: no store runs here, so every call is answered
 * at once, and only the skus in sPaidSkus are paid.
 */
public class IabHelper {

    public static final Set<String> sPaidSkus = new HashSet<String>();

    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
        if (sPaidSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "Item not paid: " + sku), null);
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener, Handler handler) {
        final List<Purchase> purchases = new ArrayList<Purchase>();
        for (String sku : sPaidSkus) {
            purchases.add(new Purchase(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(purchases));
            }
        });
    }

    public boolean isPurchaseFlowAlreadyLaunched() {
        return false;
    }

    public void flagEndAsync() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }
}
