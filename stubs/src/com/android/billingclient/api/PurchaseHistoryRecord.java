// Stand-in for Play Billing (not served): only the members the app calls. Nothing is owned: a purchase
// flow answers unpaid (user cancelled) unless a test itself called recordPurchaseForTest.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
