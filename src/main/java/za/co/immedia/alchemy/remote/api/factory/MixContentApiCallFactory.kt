/*
 * Lets callers that use callbacks rather than RxJava reach the mixed-content endpoints of
 * MixContentApi. Each method builds the service, passes its arguments through unchanged and hands
 * the resulting Single to enqueue, so results and ApiException failures arrive on an I/O thread.
 * The methods share no state, and each call stands alone with no required order.
 */
package za.co.immedia.alchemy.remote.api.factory

import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.pojo.OnDemandVideoDetailResponse
import za.co.immedia.alchemy.remote.api.MixContentApi
import za.co.immedia.alchemy.remote.api.client.AlchemyApiClient
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModelResult
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse

/** The mixed-content calls of MixContentApi, answered through an ApiCallback. */
object MixContentApiCallFactory {

    /**
     * A new AlchemyApiClient and service proxy is built for every call; nothing is cached here.
     */
    private fun api() = AlchemyApiClient().createService(MixContentApi::class.java)

    /**
     * This is the unfiltered menu, so it passes null as the category;
     * getMixFeedMenuByFilterCategory uses the same endpoint and fills that slot with categoryId.
     */
    fun getMixFeedMenu(tenantId: String, feedId: String?, query: String, page: Int, callback: ApiCallback<MixFeedMenuModel?>) =
        api().getMixFeedMenu(tenantId, feedId, query, page, null).enqueue(callback)

    fun getMixFeedMenuByFilterCategory(tenantId: String, feedId: String?, categoryId: String, query: String, page: Int,
                                       callback: ApiCallback<MixFeedMenuModel?>) =
        api().getMixFeedMenu(tenantId, feedId, query, page, categoryId).enqueue(callback)

    /**
     * The order here is page and then query, the reverse of getMixFeedMenu; each is passed through
     * in that order, so swapping them at a call site still compiles but sends wrong values.
     */
    fun getMixFeedCatMenu(tenantId: String, feedId: String?, page: Int, query: String, callback: ApiCallback<MixFeedMenuModel?>) =
        api().getMixFeedCatMenu(tenantId, feedId, page, query).enqueue(callback)

    /**
     * The two getByCategoryId overloads share a name, and Kotlin tells them apart by the callback
     * type and the nullability of page. This one asks getItems, accepts a null page and passes
     * allowPremium on.
     */
    fun getByCategoryId(tenantId: String, feedId: String?, tag: String?, query: String?, page: Int?, allowPremium: Boolean,
                        callback: ApiCallback<OnDemandVideoDetailResponse?>) =
        api().getItems(tenantId, feedId, tag, query, page, allowPremium).enqueue(callback)

    /**
     * The answer is the stored reaction with its count.
     */
    fun react(tenantId: String, itemId: String, reaction: MixContentReaction, callback: ApiCallback<MixReactionResponse>) =
        api().react(tenantId, itemId, reaction).enqueue(callback)

    fun deleteReaction(tenantId: String, itemId: String, callback: ApiCallback<MixContentReaction?>) =
        api().deleteReaction(tenantId, itemId).enqueue(callback)

    fun getByFeedId(tenantId: String, feedId: String?, page: Int, search: String?, callback: ApiCallback<MixContentModelResult?>) =
        api().getFeed(tenantId, feedId, page, search).enqueue(callback)

    /**
     * This overload reads a category's feed through getCategoryFeed. A null categoryId or tag is
     * passed on as it is.
     */
    fun getByCategoryId(tenantId: String, categoryId: String?, tag: String?, search: String?, page: Int,
                        callback: ApiCallback<MixContentModelResult?>) =
        api().getCategoryFeed(tenantId, categoryId, tag, search, page).enqueue(callback)

    fun getCategories(tenantId: String, callback: ApiCallback<List<CategoriesDataModel>>) =
        api().getCategories(tenantId).enqueue(callback)
}
