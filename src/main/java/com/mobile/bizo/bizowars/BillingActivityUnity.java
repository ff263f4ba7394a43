/*
 * Adds Google Play in-app billing to a Unity player activity through IabHelper. initBilling builds
 * the helper and starts setup; on success it sets billingSupported and, since
 * isBillingRestoreNeeded returns true here, queries owned purchases from a background thread.
 * purchaseItem starts the purchase flow, and onActivityResult hands results to the helper. New and
 * restored items both end in onItemBought. Subclasses supply the public key and override the
 * hooks, which here only show toasts.
 */
package com.mobile.bizo.bizowars;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class BillingActivityUnity extends UnityPlayerActivity {

    protected static final String TAG = "BillingActivity";
    /**
     * Request code the purchase flow is launched with.
     */
    protected static final int BILLING_REQUEST_CODE = 1527;

    protected IabHelper mHelper;
    /**
     * Set only in the setup callback, so purchaseItem reports onBillingNotSupported until setup
     * has succeeded.
     */
    protected boolean billingSupported = false;

    protected String getBillingEncodedPublicKey() {
        return null;
    }

    /**
     * The base key is null, so billing counts as disabled unless a subclass overrides
     * getBillingEncodedPublicKey.
     */
    protected boolean isBillingEnabled() {
        return getBillingEncodedPublicKey() != null;
    }

    protected boolean isBillingRestoreNeeded() {
        return true;
    }

    protected void onItemBought(String productId, boolean restored) {
        showToastOnUI("Item bought, itemId=" + productId + ", restored=" + restored);
    }

    protected void onBillingNotSupported() {
        showToastOnUI("Billing not supported");
    }

    protected void onLaunchPurchaseException(Throwable e) {
        showToastOnUI("Purchase error");
    }

    public void purchaseItem(final String productId) {
        if (billingSupported) {
            // A call made while a flow is already running, or while the activity is finishing, is
            // dropped without any callback.
            if (!mHelper.isPurchaseFlowAlreadyLaunched() && !isFinishing()) {
                mHelper.flagEndAsync();
                try {
                    mHelper.launchPurchaseFlow(BillingActivityUnity.this, productId, BILLING_REQUEST_CODE, mPurchaseFinishedListener);
                } catch (Throwable e) {
                    // Any throwable from launching goes to the hook instead of propagating to the
                    // caller.
                    onLaunchPurchaseException(e);
                }
            }
        } else {
            onBillingNotSupported();
        }
    }

    protected void initBilling() {
        mHelper = new IabHelper(this, getBillingEncodedPublicKey());
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.i(TAG, "Problem setting up in-app billing: " + result);
                    // A failed setup leaves billing off, so later purchases fall through to
                    // onBillingNotSupported.
                    billingSupported = false;
                } else {
                    billingSupported = true;
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    if (isBillingRestoreNeeded()) {
                        restorePurchasesAsync();
                    }
                }
            }
        });
    }

    protected void restorePurchasesAsync() {
        // The group logs uncaught exceptions from the restore thread rather than leaving them to
        // the default handler.
        ThreadGroup group = new RestorePurchasesThreadGroup("restorePurchasesThreadGroup");
        // Created on the calling thread and passed to queryInventoryAsync along with the listener.
        final Handler handler = new Handler();
        RestorePurchasesThread t = new RestorePurchasesThread(group, new Runnable() {
            @Override
            public void run() {
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        Log.i(TAG, "onQueryInventoryFinished");
                        if (result.isFailure()) {
                            Log.i(TAG, "Failed to query inventory: " + result);
                        } else {
                            List<Purchase> list = inv.getAllPurchases();
                            for (Purchase p : list) {
                                // Every owned purchase is reported again on each restore, so
                                // onItemBought may receive the same SKU more than once;
                                // restored=true separates these from new purchases.
                                onItemBought(p.getSku(), true);
                            }
                        }
                    }
                }, handler);
            }
        });
        t.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Results the helper does not handle, or any result before initBilling has run, go to
            // the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of flows started by purchaseItem; failures are only logged, with no
     * hook called.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
            } else {
                onItemBought(purchase.getSku(), false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // mHelper is null if initBilling never ran.
        if (mHelper != null)
            mHelper.dispose();

        super.onDestroy();
    }

    protected void showToastOnUI(final String text) {
        // Hooks such as onItemBought may run off the UI thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BillingActivityUnity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static class RestorePurchasesThreadGroup extends ThreadGroup {
        public RestorePurchasesThreadGroup(String name) {
            super(name);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e(TAG, "restorePurchasesAsync failed with exception: ", e);
        }
    }

    private static class RestorePurchasesThread extends Thread {
        public RestorePurchasesThread(ThreadGroup group, Runnable runnable) {
            super(group, runnable);
        }
    }

}
