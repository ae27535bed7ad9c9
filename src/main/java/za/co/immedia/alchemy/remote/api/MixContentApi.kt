/*
 * Declares Retrofit routes that are all relative to the base URL and led by the tenant id, each
 * returning a Single with one parsed answer or an error. Menus, category menus, items and feeds
 * are read by page. A reaction is added with a POST and removed with a DELETE on the same item
 * route.
 */
package za.co.immedia.alchemy.remote.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.pojo.OnDemandVideoDetailResponse
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModelResult
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse

/** Mixed-content feeds: their menus of segments, their items, and reactions to items (these need a signed-in user). */
interface MixContentApi {

    /**
     * feedId is typed nullable, but Retrofit rejects a null path value when the call is made, so
     * callers must pass one. Null query values such as query or categoryId are left out of the
     * URL.
     */
    @GET("{tenant}/mixedfeeds/{feedId}/menu")
    fun getMixFeedMenu(@Path("tenant") tenantId: String, @Path("feedId") feedId: String?, @Query("query") query: String?,
                       @Query("page") page: Int, @Query("categoryId") categoryId: String?): Single<MixFeedMenuModel>

    /**
     * Same shape as getMixFeedMenu without categoryId, and with page before query in the argument
     * order.
     */
    @GET("{tenant}/mixedfeeds/{feedId}/categorymenu")
    fun getMixFeedCatMenu(@Path("tenant") tenantId: String, @Path("feedId") feedId: String?, @Query("page") page: Int,
                          @Query("query") query: String?): Single<MixFeedMenuModel>

    /**
     * page is nullable here, so a null page is left out of the query, while allowPremium is always
     * sent as true or false.
     */
    @GET("{tenant}/mixedfeeds/{feedId}/items")
    fun getItems(@Path("tenant") tenantId: String, @Path("feedId") feedId: String?, @Query("tag") tag: String?, @Query("query") query: String?,
                 @Query("page") page: Int?, @Query("allowPremium") allowPremium: Boolean): Single<OnDemandVideoDetailResponse>

    @POST("{tenant}/mixedfeeds/items/{itemId}/reactions")
    fun react(@Path("tenant") tenantId: String, @Path("itemId") itemId: String, @Body reaction: MixContentReaction): Single<MixReactionResponse>

    /**
     * Takes no body: the item id alone selects the reaction to remove, and the answer parses as a
     * MixContentReaction.
     */
    @DELETE("{tenant}/mixedfeeds/items/{itemId}/reactions")
    fun deleteReaction(@Path("tenant") tenantId: String, @Path("itemId") itemId: String): Single<MixContentReaction>

    /**
     * On this route and getCategoryFeed, the text filter is sent as search rather than query.
     */
    @GET("{tenant}/mixedfeeds/{feedId}")
    fun getFeed(@Path("tenant") tenantId: String, @Path("feedId") feedId: String?, @Query("page") page: Int,
                @Query("search") search: String?): Single<MixContentModelResult>

    /** A page of the items of a category (or of a feed, given a feed id), by tag and search text. */
    @GET("{tenant}/categories/{categoryId}/feed")
    fun getCategoryFeed(@Path("tenant") tenantId: String, @Path("categoryId") categoryId: String?, @Query("tag") tag: String?,
                        @Query("search") search: String?, @Query("page") page: Int): Single<MixContentModelResult>

    /**
     * Takes no page parameter; the whole list comes back in one answer.
     */
    @GET("{tenant}/categories")
    fun getCategories(@Path("tenant") tenantId: String): Single<List<CategoriesDataModel>>
}
