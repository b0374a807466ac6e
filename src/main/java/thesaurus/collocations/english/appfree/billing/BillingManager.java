/*
 * Wraps the Play Billing client for one-time in-app products. The constructor connects, a
 * successful connection fetches product details for adProductIds, and purchase launches the
 * billing flow for a product whose details have loaded. Results come back through
 * purchasesListener into handlePurchase and then to a per-purchase callback, while checkPurchase
 * separately scans purchase history for a product id. State is shared across these steps:
 * skuDetails fills in asynchronously after connecting, callback and payment are replaced on every
 * purchase call, and the static purchasing flag blocks overlapping purchases until a result
 * reaches the callback.
 */
package thesaurus.collocations.english.appfree.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BillingManager {
    /**
     * Product ids requested from the store once the client connects; findSkuDetails can only find
     * ids listed here.
     */
    public static List<String> adProductIds = Arrays.asList("remove_ads");
    /**
     * Points to the most recently constructed manager, since each constructor call overwrites it.
     */
    public static BillingManager instance;
    /**
     * Static, so it is shared by every manager: purchase sets it on entry and only the wrapped
     * callback clears it, so a second purchase call made before any result arrives returns without
     * doing anything.
     */
    private static Boolean purchasing = false;
    /**
     * Used both to launch the billing flow and as the context for showDialog.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Null until the first product-details response arrives, then replaced by whatever list that
     * response carries.
     */
    private List<SkuDetails> skuDetails = null;

    /**
     * Registers this object as instance and starts connecting at once; details load
     * asynchronously, so a purchase call made right after construction finds no product yet.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;
        instance = this;
        startConnection(activity);
    }

    // Maps each billing response code to a readable message for the callback.
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only a success code with a non-null list reaches handlePurchase; every other branch
            // forwards its code and message with an empty token, and each branch returns quietly
            // if purchase has never been called, because callback is still null.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == 1) {
                if (callback == null) return;
                callback.onResult(1, "You have cancelled the transaction.", "");
                // Handle an error caused by a user cancelling the purchase flow.
            } else if (billingResult.getResponseCode() == 2) {
                if (callback == null) return;
                callback.onResult(2, "Error, SERVICE UNAVAILABLE on your device.", "");
            } else if (billingResult.getResponseCode() == 3) {
                if (callback == null) return;
                callback.onResult(3, "Error, BILLING_UNAVAILABLE on your device.", "");
            } else if (billingResult.getResponseCode() == 4) {
                if (callback == null) return;
                callback.onResult(4, "Error, ITEM_UNAVAILABLE on your product.", "");
            } else if (billingResult.getResponseCode() == 5) {
                if (callback == null) return;
                callback.onResult(5, "Error, DEVELOPER_ERROR.", "");
            } else if (billingResult.getResponseCode() == 7) {
                if (callback == null) return;
                callback.onResult(7, "Error, ITEM_ALREADY_OWNED on your product.", "");
            } else if (billingResult.getResponseCode() == 8) {
                if (callback == null) return;
                callback.onResult(8, "Error, ITEM_NOT_OWNED on your product.", "");

            } else if (billingResult.getResponseCode() == -1) {
                if (callback == null) return;
                callback.onResult(-1, "Error, SERVICE DISCONNECTED on your device.", "");
            } else if (billingResult.getResponseCode() == -2) {
                if (callback == null) return;
                callback.onResult(-2, "Error, FEATURE_NOT_SUPPORTED on your device.", "");
            } else {
                if (callback == null) return;
                callback.onResult(-6, "Error, ProductID invalid on Google Play.", "");
            }
        }
    };

    /**
     * Looks up loaded details by product id, ignoring case, so REMOVE_ADS matches remove_ads;
     * returns null when details have not loaded yet or no id matches.
     */
    private SkuDetails findSkuDetails(String productId) {
        try {
            if (skuDetails != null) {
                for (SkuDetails sku : skuDetails) {
                    if (sku.getSku().equalsIgnoreCase(productId)) {
                        return sku;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the client only once and reuses it on reconnects; the listener set here is where
     * every purchase result is delivered.
     */
    private void startConnection(Context context) {
        try {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchasesListener)
                        .enablePendingPurchases().build();
            }
            // Skips connecting when the client is already connected, so the reconnect below does
            // not open a second connection.
            if (!billingClient.isReady()) {
                // Init billing client
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            // The BillingClient is ready, load the product details.
                            querySkuDetails(adProductIds);
                        } else {
                            Log.d("IAP_Tag", billingResult.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Reconnects by rerunning this whole routine, which reuses the existing
                        // client and reloads product details once setup succeeds again.
                        startConnection(context);
                    }
                });
            }
        } catch (Exception e) {
            Log.d("IAP_Tag", e.getMessage());
        }
    }

    private AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {};

    /**
     * Turns one updated purchase into a callback. A purchased item whose sku equals the product id
     * stored in payment's description saves its token and reports through onError with the success
     * text; a pending item reports -7; anything else, including a purchased item for a different
     * product, reports -1003.
     */
    private void handlePurchase(Purchase purchase) {
        // Purchase state 1 is purchased, 2 is pending.
        if (purchase.getPurchaseState() == 1 && purchase.getSku().equals(payment.getDescription())) {
            purchase.isAcknowledged();
            // Kept so the token outlives the flow; purchase resets it to empty at the start of
            // each attempt.
            purchaseToken = purchase.getPurchaseToken();
            callback.onError("Congratulation, You have paid success on Google Play.");
        } else if (purchase.getPurchaseState() == 2) {
            if (callback == null) return;
            callback.onResult(-7, "Transaction is pending.", "");
        } else {
            if (callback == null) return;
            callback.onResult(-1003, "Can't payment with Google Play.", "");
        }
    }

    /**
     * Requests in-app product details asynchronously; a null or empty id list is only logged, and
     * so is a missing client.
     */
    private void querySkuDetails(List<String> productIds) {
        if (productIds == null || productIds.size() == 0) {
            Log.d("IAP_Tag", "List product ids is empty, please check file properties again.");
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds)
                .setType("inapp");

        if (billingClient != null) {
            // Process the result.
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> _skuDetails) {
                            // Stored without checking the result code.
                            skuDetails = _skuDetails;
                        }
                    });
        } else {
            Log.d("IAP_Tag", "IAP client is null");
        }
    }

    /**
     * Shows a message that back presses and outside taps cannot dismiss; the Close button has no
     * listener, so pressing it only dismisses the dialog.
     */
    public void showDialog(String title, String content) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        b.setIcon(0);
        b.setCancelable(false);
        b.setTitle(title);
        b.setMessage(content);
        b.setPositiveButton("Close", null);
        b.show();
    }

    /**
     * Caller-facing result interface; its onResult takes the status text first and the code
     * second, unlike Payment.PurchaseCallback.
     */
    public interface BillingCallback {
        void onResult(String status, int responseCode, String message);
        void onError(String message);
    }

    private String purchaseToken = "";
    private Payment payment = null;
    /**
     * Recreated for each purchase; null until the first purchase call, which is why the listener
     * checks it before reporting.
     */
    private Payment.PurchaseCallback callback = null;

    /**
     * Starts one purchase: it guards against overlap, wraps the caller's callback so any result
     * also clears the flag, records the product id, and launches the flow only if the client
     * exists and details for the id are loaded. Example: calling with remove_ads before details
     * arrive yields onResult with status "Can not load item." and code -1003, and the flag is
     * cleared.
     */
    public void purchase(String productId, final BillingCallback billingCallback) {
        purchaseToken = "";
        if (!purchasing) {
            purchasing = true;
        } else {
            return;
        }
        callback = new Payment.PurchaseCallback() {
            @Override
            public void onResult(int responseCode, String returnPurchase, String purchaseToken) {
                // Changes the argument order: the message text becomes the status and the purchase
                // token becomes the third argument.
                billingCallback.onResult(returnPurchase, responseCode, purchaseToken);
                purchasing = false;
            }

            @Override
            public void onError(String message) {
                billingCallback.onError(message);
                purchasing = false;
            }
        };
        payment = new Payment();
        // The product id goes into the description slot, which handlePurchase compares with the
        // purchased sku.
        payment.setDetails("1", "2.99", productId);
        SkuDetails sku = findSkuDetails(productId);

        // Early exits still report through callback, so purchasing is cleared for the next
        // attempt.
        if (billingClient == null) {
            callback.onResult(-1002, "IAP not setup.", "");
            return;
        }
        if (sku == null) {
            callback.onResult(-1003, "Can not load item.", "");
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sku)
                .build();
        // The outcome arrives later in purchasesListener, not as a return value.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Asks the store for in-app purchase history and checks whether productId appears, with an
     * exact, case-sensitive match unlike findSkuDetails. Owned is reported through onError with
     * the success text; not owned comes as onResult with empty status, code 0 and empty message.
     * Call it only after construction has created the client.
     */
    public void checkPurchase(String productId, final BillingCallback billingCallback) {
        billingClient.queryPurchaseHistoryAsync("inapp",
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        boolean isPurchased = false;
                        for (PurchaseHistoryRecord purchase : list) {
                            if (purchase.getSku().equals(productId)) {
                                isPurchased = true;
                            }
                        }
                        if (isPurchased) {
                            billingCallback.onError("Congratulation, You have paid success on Google Play.");
                        } else {
                            billingCallback.onResult("", 0, "");
                        }
                    }
                });
    }

}
