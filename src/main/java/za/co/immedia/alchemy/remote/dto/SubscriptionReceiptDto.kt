package za.co.immedia.alchemy.remote.dto

/** A store purchase, sent to the server as the receipt of a subscription. */
data class SubscriptionReceiptDto(
    var orderId: String? = null,
    var packageName: String? = null,
    var productId: String? = null,
    var purchaseTime: Long = 0,
    var purchaseToken: String? = null,
    var purchaseState: Int = 0,
    var autoRenewing: Boolean = false,
    var acknowledged: Boolean = false
)
