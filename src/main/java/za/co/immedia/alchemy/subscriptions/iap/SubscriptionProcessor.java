/*
 * Drives Google Play subscription billing for one activity. initialize fetches subscription
 * metadata from the backend, keeps the SKUs whose status is "active" in a shared static list, and
 * only then builds and connects a BillingClient. Once connected, retrieveSubscriptions queries
 * product details for those SKUs. launchBillingFlow starts a purchase whose outcome comes back
 * through onPurchasesUpdated. checkActiveSubscriptions queries owned subscriptions, acknowledges
 * unacknowledged ones and posts a receipt to the backend. Results reach the caller through
 * Listener callbacks, most of them posted to the UI thread, and stop ends the connection.
 */
package za.co.immedia.alchemy.subscriptions.iap;

import android.app.Activity;

import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.remote.api.factory.SubscriptionsApiCallFactory;
import za.co.immedia.alchemy.remote.dto.SubscriptionReceiptDto;
import za.co.immedia.alchemy.remote.exception.ApiException;
import za.co.immedia.alchemy.remote.misc.ApiCallback;
import za.co.immedia.alchemy.remote.misc.NoResponseBodyApiCallback;
import za.co.immedia.alchemy.remote.model.SubscriptionMetadata;
import za.co.immedia.alchemy.subscriptions.iap.exceptions.NoSubscriptionsException;
import za.co.immedia.alchemy.subscriptions.iap.exceptions.SubscriptionProcessorException;
import za.co.immedia.alchemy.utils.FileLog;
import za.co.immedia.alchemy.utils.ThreadUtil;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;
import za.co.immedia.helperkit.helper.AppHelper;

public final class SubscriptionProcessor implements PurchasesUpdatedListener {

    /**
     * Shared by all instances and refilled on each successful metadata fetch. It is read both to
     * build product queries and to decide which owned purchases count, and it stays empty until
     * the first fetch completes.
     */
    private static final List<String> PRODUCT_IDS = new ArrayList<>();

    private final Listener listener;

    /**
     * Set as soon as the metadata request is issued, before billing connects, so repeated
     * initialize calls never start a second fetch; it is set back to false only in stop.
     */
    private boolean initialized;

    private final Activity activity;

    /**
     * Null until the metadata fetch succeeds, and again after stop; retrieveSubscriptions and
     * checkActiveSubscriptions return quietly while it is null.
     */
    private BillingClient billingClient;

    /**
     * Callback base with empty default bodies, so callers override only the events they care
     * about.
     */
    public static class Listener {
        public void onConnected() { }

        public void onDisconnected() { }

        public void onAvailableSubscriptionsLoaded(final List<ProductDetails> skuDetails) { }

        public void onAvailableSubscriptionsLoadFailed(final NoSubscriptionsException cause) { }

        public void onPurchaseResult(final boolean purchaseResult) { }

        public void onActiveSubscriptionsLoaded(final List<ActiveSubscription> activeSubscription) { }

        public void onActiveSubscriptionsLoadFailed() { }
    }

    public SubscriptionProcessor(Activity activity, final SubscriptionProcessor.Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initialize() {
        FileLog.d("initialize() - Initializing subscription processor");
        if (initialized) {
            FileLog.d("initialize() - Subscription processor is already initialized");
            return;
        }

        // Asynchronous: this returns before product IDs are known or billing connects, and
        // onConnected is the signal that setup has finished.
        getMetadata();

        initialized = true;
    }

    private void getMetadata() {
        SubscriptionsApiCallFactory.getSubscriptionsMetadata(TenantConfigurationHelper.getInstance().getTenantId(), new ApiCallback<List<SubscriptionMetadata>>() {
            @Override
            public void onSuccess(final List<SubscriptionMetadata> subscriptionMetadata) {
                // Cleared first so SKUs removed or deactivated on the backend stop being queried.
                // For example, metadata with statuses "active", "ACTIVE" and "inactive" leaves two
                // IDs, because the match ignores case.
                PRODUCT_IDS.clear();
                for (SubscriptionMetadata metadata : subscriptionMetadata) {
                    if ("active".equalsIgnoreCase(metadata.getStatus()))
                        PRODUCT_IDS.add(metadata.getSku());
                }
                // Connecting only after the IDs are stored means onConnected is never reported
                // before PRODUCT_IDS is filled.
                connectToGooglePlay();
            }

            @Override
            public void onFailure(final ApiException cause) {
                // On failure this only logs: no client is built, so the listener hears neither
                // onConnected nor onDisconnected.
                FileLog.e(cause);
            }
        });
    }

    private void connectToGooglePlay() {
        // Registers this instance as the purchases listener, which routes launchBillingFlow
        // results to onPurchasesUpdated. Each successful metadata fetch builds a fresh client that
        // replaces the previous reference.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs for every setup result, not only OK; the response code is only logged, so
                // onConnected alone does not prove the client is ready.
                initialized = true;
                FileLog.d("onBillingSetupFinished() - Response Code: " + billingResult.getResponseCode() +  " Debug Message: " + billingResult.getDebugMessage());
                ThreadUtil.runOnUiThread(listener::onConnected);
            }

            @Override
            public void onBillingServiceDisconnected() {
                FileLog.d("Service disconnected");
                ThreadUtil.runOnUiThread(listener::onDisconnected);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();

        // ITEM_ALREADY_OWNED counts as success, so re-buying a held subscription reads as
        // subscribed. Every other code, including user cancellation, yields false, and the
        // purchases list itself is not inspected.
        final boolean purchased = responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

        FileLog.d("onPurchasesUpdated() -  Subscribed: " + purchased + " Response Code: " + billingResult.getResponseCode() +  " Debug Message: " + billingResult.getDebugMessage());

        // Unlike the other callbacks this is not posted through ThreadUtil, so it runs on
        // whichever thread the billing library delivers on.
        listener.onPurchaseResult(purchased);
    }

    private void ensureInitialized() throws SubscriptionProcessorException {
        if (initialized && billingClient != null && billingClient.isReady())
            initialize();
    }

    public void retrieveSubscriptions() {
        ensureInitialized();

        if (billingClient == null)
            return;

        QueryProductDetailsParams queryProductDetailsParams = buildProductDetailsParams(PRODUCT_IDS);

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Only the listed codes notify the listener; any other code falls to default
                    // and the caller receives no callback at all.
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                            ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoadFailed(new NoSubscriptionsException("Service Timeout")));
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoadFailed(new NoSubscriptionsException("Service Unavailable")));
                            break;
                        case BillingClient.BillingResponseCode.NETWORK_ERROR:
                            ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoadFailed(new NoSubscriptionsException("Network Error. Please check your internet connection")));
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoadFailed(new NoSubscriptionsException("Service Disconnected")));
                            break;
                        case BillingClient.BillingResponseCode.OK:
                            // An OK result with no details, such as when none of the SKUs exist in
                            // the store, is reported as a failure, so callers handle a single
                            // empty-state path.
                            if (!productDetailsList.isEmpty()) {
                                FileLog.d("retrieveSubscriptions() - retrieved {} subscriptions", productDetailsList.size());
                                ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoaded(productDetailsList));
                            } else {
                                ThreadUtil.runOnUiThread(() -> listener.onAvailableSubscriptionsLoadFailed(new NoSubscriptionsException("Retrieved empty subscription list")));
                            }
                            break;
                        default:
                            break;
                    }
                });
    }


    public void launchBillingFlow(ProductDetails productDetails) {
        ensureInitialized();

        // Uses the first offer's token; a product with no subscription offer details gets an empty
        // token.
        String offerToken = productDetails.getSubscriptionOfferDetails() != null ?
                productDetails.getSubscriptionOfferDetails().get(0).getOfferToken() : "";

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );

        // Attaches the application user's id and the tenant id to the purchase as its profile and
        // account identifiers.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedProfileId(AppHelper.getInstance().getApplicationUser(activity).id)
                .setObfuscatedAccountId(TenantConfigurationHelper.getInstance().getTenantId())
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void checkActiveSubscriptions() {
        ensureInitialized();

        if (billingClient == null)
            return;

        final QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        // Each returned purchase passes through isPurchased, which also acknowledges it as a side
        // effect when needed.
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            final List<String> productIds = new ArrayList<>();
            final List<ActiveSubscription> activeSubscriptions = new ArrayList<>();
            for (final Purchase purchase : purchases) {
                if (!isPurchased(purchase))
                    continue;

                final PurchaseOriginalJson purchaseOriginalJson = GsonFactory.getInstance().fromJson(purchase.getOriginalJson(), PurchaseOriginalJson.class);
                final ActiveSubscription activeSubscription = new ActiveSubscription();
                activeSubscription.setPurchaseOriginalJson(purchaseOriginalJson);
                activeSubscriptions.add(activeSubscription);

                productIds.add(purchaseOriginalJson.getProductId());
                // The loop stops after the first qualifying purchase, so at most one
                // ActiveSubscription is collected and reported.
                break;
            }
            // If no purchased subscription matches PRODUCT_IDS, the caller is told the load failed
            // and no details query is made.
            if (productIds.isEmpty()) {
                ThreadUtil.runOnUiThread(listener::onActiveSubscriptionsLoadFailed);
                return;
            }

            // This second query fills each active subscription with its store product details,
            // matched by product ID.
            billingClient.queryProductDetailsAsync(buildProductDetailsParams(productIds), (result, list) -> {
                // A non-OK or empty details result sends no callback, so the caller gets neither a
                // loaded nor a failed notification.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && !list.isEmpty()) {
                    for (ProductDetails productDetails : list) {
                        for (ActiveSubscription activeSubscription : activeSubscriptions) {
                            if (productDetails.getProductId().equals(activeSubscription.getId())) {
                                activeSubscription.setSkuDetails(productDetails);
                                break;
                            }
                        }
                    }
                    ThreadUtil.runOnUiThread(() -> listener.onActiveSubscriptionsLoaded(activeSubscriptions));
                }
            });
        });
    }

    /**
     * Returns true for any PURCHASED purchase holding one of PRODUCT_IDS, even while its
     * acknowledgement is still in flight; pending purchases and unlisted products return false.
     */
    private boolean isPurchased(final Purchase purchase) {
        FileLog.d("checkPurchase() - Checking purchase status");
        if (!purchaseContainsAnyProductIds(purchase) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return false;

        // Acknowledgement is asynchronous, and the receipt goes to the backend only after Google
        // Play answers OK. Purchases that were already acknowledged therefore never send a receipt
        // from here.
        if (!purchase.isAcknowledged()) {
            final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                FileLog.d("onAcknowledgePurchaseResponse() -  Response Code: " + billingResult.getResponseCode() +  " Debug Message: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    sendReceipt(purchase);
            });
        }
        return true;
    }

    private void sendReceipt(final Purchase purchase) {
        FileLog.d("Sending subscription purchase receipt");
        final PurchaseOriginalJson purchaseOriginalJson = GsonFactory.getInstance().fromJson(purchase.getOriginalJson(), PurchaseOriginalJson.class);
        final String tenantId = TenantConfigurationHelper.getInstance().getTenantId();
        final SubscriptionReceiptDto subscriptionReceiptDto = new SubscriptionReceiptDto();
        subscriptionReceiptDto.setOrderId(purchase.getOrderId());
        subscriptionReceiptDto.setPackageName("com.zalralor.app_104895");
        subscriptionReceiptDto.setProductId(purchaseOriginalJson.getProductId());
        subscriptionReceiptDto.setPurchaseTime(purchase.getPurchaseTime());
        subscriptionReceiptDto.setPurchaseToken(purchase.getPurchaseToken());
        subscriptionReceiptDto.setPurchaseState(purchase.getPurchaseState());
        subscriptionReceiptDto.setAutoRenewing(purchase.isAutoRenewing());
        // Marked acknowledged because this method runs only from a successful acknowledgement
        // callback.
        subscriptionReceiptDto.setAcknowledged(true);
        SubscriptionsApiCallFactory.sendReceipt(tenantId, subscriptionReceiptDto, new NoResponseBodyApiCallback() {
            @Override
            public void onSuccess() {
                FileLog.d("Subscription purchase receipt sent successfully");
            }

            @Override
            public void onFailure(final ApiException cause) {
                // A failed upload is only logged. The purchase is already acknowledged by then, so
                // later checks will not resend it.
                FileLog.e("Unable to send subscription purchase receipt: {}", cause.getMessage(), cause);
            }
        });
    }

    /**
     * True if the purchase contains any configured SKU; always false while PRODUCT_IDS is empty.
     */
    private boolean purchaseContainsAnyProductIds(Purchase purchase) {
        for (String productId : PRODUCT_IDS) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        FileLog.d("Stopping subscription processor");
        // When the client is missing or not ready, the method returns before clearing the client
        // reference and the initialized flag.
        if (billingClient == null || !billingClient.isReady())
            return;

        billingClient.endConnection();
        billingClient = null;
        initialized = false;
    }

    /**
     * Maps each SKU, in input order, to a product entry of type SUBS; duplicates are passed
     * through as they are.
     */
    public QueryProductDetailsParams buildProductDetailsParams(List<String> skuList) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        for (String productId : skuList) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            products.add(product);
        }

        return QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
    }

}
