package com.android.vending.billing.util;

/**
 * Stand-in for Google Play billing's purchase: the sku that was bought.
 */
public class Purchase {

    private String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
