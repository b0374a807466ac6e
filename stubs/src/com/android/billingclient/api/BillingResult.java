// Stand-in for Play Billing (not served): only the members the app calls. Nothing is owned: a purchase
// flow answers unpaid (user cancelled) unless a test itself called recordPurchaseForTest.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
