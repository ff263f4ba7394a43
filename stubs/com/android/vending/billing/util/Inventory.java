package com.android.vending.billing.util;

import java.util.List;

/**
 * Stand-in for Google Play billing's inventory: the purchases that the store reports.
 */
public class Inventory {

    private List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
