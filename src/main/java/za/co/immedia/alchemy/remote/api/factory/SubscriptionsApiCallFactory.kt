/*
 * Gives Java callers static entry points, through @JvmStatic, to SubscriptionsApi: one fetches the
 * tenant's subscription products and one posts a store receipt. Both are delivered through enqueue
 * on an I/O thread.
 */
package za.co.immedia.alchemy.remote.api.factory

import za.co.immedia.alchemy.remote.api.SubscriptionsApi
import za.co.immedia.alchemy.remote.api.client.AlchemyApiClient
import za.co.immedia.alchemy.remote.dto.SubscriptionReceiptDto
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.misc.NoResponseBodyApiCallback
import za.co.immedia.alchemy.remote.model.SubscriptionMetadata

/** The subscription calls of SubscriptionsApi, answered through callbacks. */
object SubscriptionsApiCallFactory {

    private fun api() = AlchemyApiClient().createService(SubscriptionsApi::class.java)

    @JvmStatic
    fun getSubscriptionsMetadata(tenantId: String, callback: ApiCallback<List<SubscriptionMetadata>>) =
        api().getSubscriptionsMetadata(tenantId).enqueue(callback)

    /**
     * The receipt call has no response body, so it uses the Completable form of enqueue and a
     * NoResponseBodyApiCallback.
     */
    @JvmStatic
    fun sendReceipt(tenantId: String, receipt: SubscriptionReceiptDto, callback: NoResponseBodyApiCallback) =
        api().sendReceipt(tenantId, receipt).enqueue(callback)
}
