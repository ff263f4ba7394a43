package com.android.vending.billing.util;

/**
 * Stand-in for Google Play billing's result: a response code, 0 for success, and a message.
 */
public class IabResult {

    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return mMessage + " (response: " + mResponse + ")";
    }
}
