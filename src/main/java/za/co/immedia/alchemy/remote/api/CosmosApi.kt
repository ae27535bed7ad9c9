/*
 * One PUT that sends the profile request as the body and parses the answer as a
 * ResetPasswordResponse, delivered through a Single that emits once or fails.
 */
package za.co.immedia.alchemy.remote.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import za.co.immedia.alchemy.remote.model.auth.ResetPasswordResponse
import za.co.immedia.alchemy.remote.model.news.CosmosUpdateProfileRequest

/** The tenant's Cosmos account service. */
interface CosmosApi {

    @PUT("{tenant}/cosmos/profile")
    fun updateProfile(@Path("tenant") tenantId: String, @Body request: CosmosUpdateProfileRequest): Single<ResetPasswordResponse>
}
