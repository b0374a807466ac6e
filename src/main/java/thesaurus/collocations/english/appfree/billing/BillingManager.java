package thesaurus.collocations.english.appfree.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.c;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BillingManager {
    public static List<String> adProductIds = Arrays.asList("remove_ads");
    public static BillingManager instance;
    private static Boolean purchasing = false;
    private Activity activity;
    private com.android.billingclient.api.a billingClient;
    private List<k> skuDetails = null;

    public BillingManager(Activity activity) {
        this.activity = activity;
        instance = this;
        startConnection(activity);
    }

    // Maps each billing response code to a readable message for the callback.
    private j purchasesListener = new j() {
        @Override
        public void a(e billingResult, List<g> purchases) {
            if (billingResult.a() == 0 && purchases != null) {
                for (g purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.a() == 1) {
                if (callback == null) return;
                callback.onResult(1, "You have cancelled the transaction.", "");
                // Handle an error caused by a user cancelling the purchase flow.
            } else if (billingResult.a() == 2) {
                if (callback == null) return;
                callback.onResult(2, "Error, SERVICE UNAVAILABLE on your device.", "");
            } else if (billingResult.a() == 3) {
                if (callback == null) return;
                callback.onResult(3, "Error, BILLING_UNAVAILABLE on your device.", "");
            } else if (billingResult.a() == 4) {
                if (callback == null) return;
                callback.onResult(4, "Error, ITEM_UNAVAILABLE on your product.", "");
            } else if (billingResult.a() == 5) {
                if (callback == null) return;
                callback.onResult(5, "Error, DEVELOPER_ERROR.", "");
            } else if (billingResult.a() == 7) {
                if (callback == null) return;
                callback.onResult(7, "Error, ITEM_ALREADY_OWNED on your product.", "");
            } else if (billingResult.a() == 8) {
                if (callback == null) return;
                callback.onResult(8, "Error, ITEM_NOT_OWNED on your product.", "");

            } else if (billingResult.a() == -1) {
                if (callback == null) return;
                callback.onResult(-1, "Error, SERVICE DISCONNECTED on your device.", "");
            } else if (billingResult.a() == -2) {
                if (callback == null) return;
                callback.onResult(-2, "Error, FEATURE_NOT_SUPPORTED on your device.", "");
            } else {
                if (callback == null) return;
                callback.onResult(-6, "Error, ProductID invalid on Google Play.", "");
            }
        }
    };

    private k findSkuDetails(String productId) {
        try {
            if (skuDetails != null) {
                for (k sku : skuDetails) {
                    if (sku.a().equalsIgnoreCase(productId)) {
                        return sku;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startConnection(Context context) {
        try {
            if (billingClient == null) {
                billingClient = com.android.billingclient.api.a.a(context)
                        .a(purchasesListener)
                        .a().b();
            }
            if (!billingClient.a()) {
                // Init billing client
                billingClient.a(new c() {
                    @Override
                    public void a(e billingResult) {
                        if (billingResult.a() == 0) {
                            // The BillingClient is ready, load the product details.
                            querySkuDetails(adProductIds);
                        } else {
                            Log.d("IAP_Tag", billingResult.b());
                        }
                    }

                    @Override
                    public void a() {
                        startConnection(context);
                    }
                });
            }
        } catch (Exception e) {
            Log.d("IAP_Tag", e.getMessage());
        }
    }

    private f ackListener = new f() {};

    private void handlePurchase(g purchase) {
        // Purchase state 1 is purchased, 2 is pending.
        if (purchase.d() == 1 && purchase.b().equals(payment.getDescription())) {
            purchase.a();
            purchaseToken = purchase.c();
            callback.onError("Congratulation, You have paid success on Google Play.");
        } else if (purchase.d() == 2) {
            if (callback == null) return;
            callback.onResult(-7, "Transaction is pending.", "");
        } else {
            if (callback == null) return;
            callback.onResult(-1003, "Can't payment with Google Play.", "");
        }
    }

    private void querySkuDetails(List<String> productIds) {
        if (productIds == null || productIds.size() == 0) {
            Log.d("IAP_Tag", "List product ids is empty, please check file properties again.");
            return;
        }
        l.a params = l.d();
        params.a(productIds)
                .a("inapp");

        if (billingClient != null) {
            // Process the result.
            billingClient.a(params.a(),
                    new m() {
                        @Override
                        public void a(e billingResult, List<k> _skuDetails) {
                            skuDetails = _skuDetails;
                        }
                    });
        } else {
            Log.d("IAP_Tag", "IAP client is null");
        }
    }

    public void showDialog(String title, String content) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        b.setIcon(0);
        b.setCancelable(false);
        b.setTitle(title);
        b.setMessage(content);
        b.setPositiveButton("Close", null);
        b.show();
    }

    public interface BillingCallback {
        void onResult(String status, int responseCode, String message);
        void onError(String message);
    }

    private String purchaseToken = "";
    private Payment payment = null;
    private Payment.PurchaseCallback callback = null;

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
        payment.setDetails("1", "2.99", productId);
        k sku = findSkuDetails(productId);

        if (billingClient == null) {
            callback.onResult(-1002, "IAP not setup.", "");
            return;
        }
        if (sku == null) {
            callback.onResult(-1003, "Can not load item.", "");
            return;
        }
        d billingFlowParams = d.j()
                .a(sku)
                .a();
        billingClient.a(activity, billingFlowParams);
    }

    public void checkPurchase(String productId, final BillingCallback billingCallback) {
        billingClient.a("inapp",
                new i() {
                    @Override
                    public void a(e billingResult, List<h> list) {
                        boolean isPurchased = false;
                        for (h purchase : list) {
                            if (purchase.a().equals(productId)) {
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
