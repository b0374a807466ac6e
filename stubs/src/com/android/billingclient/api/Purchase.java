// Stand-in for Play Billing (not served): only the members the app calls. Nothing is owned: a purchase
// flow answers unpaid (user cancelled) unless a test itself called recordPurchaseForTest.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    /**
     * Always 1, PURCHASED in the real PurchaseState, never PENDING.
     */
    public int getPurchaseState() {
        return 1;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public boolean isAcknowledged() {
        return false;
    }
}
