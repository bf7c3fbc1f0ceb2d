// Stand-in for the Google Play Billing library (3.x API), whose billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
