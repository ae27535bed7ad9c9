/*
 * Gson fills productId from the JSON field of that name, leaving it null when the field is absent.
 */
package za.co.immedia.alchemy.subscriptions.iap;

/** The JSON of a Play purchase (Purchase.getOriginalJson()), read with Gson. */
public class PurchaseOriginalJson {

    private String productId;

    public String getProductId() {
        return productId;
    }
}
