/*
 * Two routes under the tenant: a GET whose Single yields the list of subscription metadata, and a
 * POST that sends one receipt.
 */
package za.co.immedia.alchemy.remote.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import za.co.immedia.alchemy.remote.dto.SubscriptionReceiptDto
import za.co.immedia.alchemy.remote.model.SubscriptionMetadata

/** The tenant's subscription products, and the receipts of store purchases (for the signed-in user). */
interface SubscriptionsApi {

    @GET("{tenant}/subscriptions/metadata")
    fun getSubscriptionsMetadata(@Path("tenant") tenantId: String): Single<List<SubscriptionMetadata>>

    /**
     * A Completable carries no parsed body. A non-2xx status arrives as an error, and success
     * completes the call.
     */
    @POST("{tenant}/subscriptions/receipts")
    fun sendReceipt(@Path("tenant") tenantId: String, @Body receipt: SubscriptionReceiptDto): Completable
}
