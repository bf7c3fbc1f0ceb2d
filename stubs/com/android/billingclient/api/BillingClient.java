// Stand-in for the Google Play Billing library (3.x API): no billing service can be had here, so this
// client answers unpaid. It holds purchases, products and what a billing flow returns only when a
// test's own call puts them into PURCHASES, PRODUCTS and flowPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** Purchases the user already holds; empty means unpaid. */
    public static final List<Purchase> PURCHASES = new ArrayList<>();
    /** The store's product list, sku -> price. */
    public static final Map<String, String> PRODUCTS = new HashMap<>();
    /** What the next billing flow hands the listener; null means the user cancels. */
    public static List<Purchase> flowPurchases;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Setup answers OK, on the main thread once the caller's current work is done. */
    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(
                () -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(PURCHASES));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (PRODUCTS.containsKey(sku)) {
                details.add(new SkuDetails(sku, PRODUCTS.get(sku)));
            }
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** The flow opens and ends at once: the listener gets what a test set, else a cancel. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = flowPurchases;
        flowPurchases = null;
        listener.onPurchasesUpdated(new BillingResult(
                bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }
}
