// Stand-in for Play Billing (not served): only the members the app calls. Nothing is owned: a purchase
// flow answers unpaid (user cancelled) unless a test itself called recordPurchaseForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    /**
     * Static, so it is shared by every client and kept across tests until clearPurchasesForTest.
     */
    private static final Set<String> purchased = new LinkedHashSet<>();
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: records a purchase of the SKU, as the store would after payment. */
    public static void recordPurchaseForTest(String sku) {
        purchased.add(sku);
    }

    /** For tests only: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        purchased.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports code 0 (OK) on the main looper and never disconnects; the real client binds
     * to the Play service and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    /**
     * Returns details for every requested SKU, where the real query returns only products defined
     * in the store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) details.add(new SkuDetails(sku));
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        main.post(() -> {
            if (purchased.contains(sku)) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku));
                listener.onPurchasesUpdated(new BillingResult(0, ""), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
            }
        });
        return new BillingResult(0, "");
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : purchased) records.add(new PurchaseHistoryRecord(sku));
        main.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(0, ""), records));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
