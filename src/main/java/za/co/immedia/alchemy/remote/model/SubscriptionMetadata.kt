package za.co.immedia.alchemy.remote.model

/** A subscription product the tenant offers: its store SKU and whether it is on sale ("active"). */
data class SubscriptionMetadata(var sku: String? = null, var status: String? = null)
