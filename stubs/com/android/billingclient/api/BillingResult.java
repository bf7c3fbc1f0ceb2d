// Stand-in for the Google Play Billing library (3.x API), whose billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
