/*
 * A single GET that yields one tenant's adverts for one category through a Single.
 */
package za.co.immedia.alchemy.remote.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import za.co.immedia.helperkit.model.AdvertModel

/** The pre-roll adverts of a category ("Mixed" or "Podcast"). */
interface AdvertApi {

    /**
     * The path has no leading slash, so it resolves under the base URL's own path.
     */
    @GET("{tenant}/adverts")
    fun getAdverts(@Path("tenant") tenantId: String, @Query("category") category: String): Single<List<AdvertModel>>
}
