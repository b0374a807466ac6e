/*
 * Holds three strings that setDetails sets together, of which only description is read back, plus
 * the callback type that reports purchase results as a code, text and token.
 */
package thesaurus.collocations.english.appfree.billing;

public class Payment {

    private String productId;
    private String price;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDetails(String productId, String price, String description) {
        this.productId = productId;
        this.price = price;
        this.description = description;
    }

    public interface PurchaseCallback {
        void onResult(int responseCode, String returnPurchase, String purchaseToken);
        void onError(String message);
    }
}
