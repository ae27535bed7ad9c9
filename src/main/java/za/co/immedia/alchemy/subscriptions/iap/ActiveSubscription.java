/*
 * Pairs a held purchase with its product details; each is set separately after construction.
 */
package za.co.immedia.alchemy.subscriptions.iap;

import com.android.billingclient.api.ProductDetails;

/** A subscription the user holds: the purchase as Play recorded it, and the product's details. */
public class ActiveSubscription {

    private PurchaseOriginalJson purchaseOriginalJson;
    private ProductDetails skuDetails;

    public void setPurchaseOriginalJson(PurchaseOriginalJson purchaseOriginalJson) {
        this.purchaseOriginalJson = purchaseOriginalJson;
    }

    /** The product id of the purchase. */
    public String getId() {
        // Needs setPurchaseOriginalJson first; the id comes from the purchase, not the product
        // details.
        return purchaseOriginalJson.getProductId();
    }

    public void setSkuDetails(ProductDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
