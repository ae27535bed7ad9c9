/*
 * Lists held subscriptions first, then the store's products the user doesn't hold yet, in one
 * list. Once connected it asks for both at once; each answer redraws the whole list, in whichever
 * order the answers come. A successful purchase reloads the held ones, so the bought product moves
 * from the second part to the first.
 */
package za.co.immedia.alchemy.subscriptions.ui

import com.android.billingclient.api.ProductDetails
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.subscriptions.iap.ActiveSubscription
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionProcessor
import za.co.immedia.alchemy.subscriptions.iap.exceptions.NoSubscriptionsException
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.CancelSubscriptionBottomSheet
import za.co.immedia.alchemy.ui.contentmoderation.ListScreenActivity

/**
 * The user's subscription, as Google Play billing reports it, and the tenant's products to subscribe
 * to. Tapping the active one opens the cancel sheet; tapping a product starts Play's purchase.
 */
class SubscriptionsActivity : ListScreenActivity(R.string.title_subscriptions, R.string.label_no_subscription) {
    private lateinit var processor: SubscriptionProcessor
    private var active: List<ActiveSubscription> = emptyList()
    private var products: List<ProductDetails> = emptyList()

    override fun load() {
        processor = SubscriptionProcessor(this, object : SubscriptionProcessor.Listener() {
            override fun onConnected() {
                processor.checkActiveSubscriptions()
                processor.retrieveSubscriptions()
            }

            override fun onActiveSubscriptionsLoaded(activeSubscription: List<ActiveSubscription>) {
                active = activeSubscription
                showRows()
            }

            // A failed check shows no held subscriptions, so every product is offered.
            override fun onActiveSubscriptionsLoadFailed() {
                active = emptyList()
                showRows()
            }

            override fun onAvailableSubscriptionsLoaded(skuDetails: List<ProductDetails>) {
                products = skuDetails
                showRows()
            }

            override fun onAvailableSubscriptionsLoadFailed(cause: NoSubscriptionsException) {
                setEmptyText(getString(R.string.label_no_subscription) + "\n" + cause.message)
            }

            override fun onPurchaseResult(purchaseResult: Boolean) {
                if (purchaseResult) processor.checkActiveSubscriptions()
            }
        })
        processor.initialize()
    }

    /**
     * Example: held A, products A, B, C gives the rows 'subscribed to A', 'subscribe to B',
     * 'subscribe to C'.
     */
    private fun showRows() {
        show(active.map { getString(R.string.label_subscribed_to, it.id) } +
                products.filter { product -> active.none { it.id == product.productId } }
                    .map { getString(R.string.label_subscribe_to, it.name) })
    }

    override fun onItemClick(position: Int) {
        // Rows below active.size are held ones; the rest index the same filtered product list that
        // showRows draws, so the two filters must stay alike. Position 2 in the example above is
        // [B, C][2 − 1] = C.
        if (position < active.size) {
            CancelSubscriptionBottomSheet.newBuilder(this)
                .setProductId(active[position].id)
                .setCancelable(true)
                .show()
        } else {
            processor.launchBillingFlow(products.filter { product -> active.none { it.id == product.productId } }[position - active.size])
        }
    }

    override fun onDestroy() {
        // load() may not have run, so the processor may never have been created.
        if (::processor.isInitialized) processor.stop()
        super.onDestroy()
    }
}
