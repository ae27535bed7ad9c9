/*
 * Wraps the mix server calls in LiveData for the screens. Feed and category pages share one
 * LiveData and a latest-callback check, so only the newest request's answer is posted; adverts,
 * stored reactions and removed reactions each post to their own LiveData. All results go out
 * through postValue, so callbacks may arrive on any thread and observers get them on the main
 * thread.
 */
package za.co.immedia.alchemy.mix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import za.co.immedia.alchemy.remote.api.AdvertApi
import za.co.immedia.alchemy.remote.api.client.AlchemyApiClient
import za.co.immedia.alchemy.remote.api.factory.MixContentApiCallFactory
import za.co.immedia.alchemy.remote.exception.ApiException
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.model.mix.MixContentModelResult
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.helperkit.model.AdvertModel

/** The server calls of the mixed-content screens: feed pages, pre-roll adverts and reactions to items. */
class MixContentViewModel : ViewModel() {

    /**
     * The mutable fields are written only inside this class; the getters expose them read-only.
     */
    private val _resultData = MutableLiveData<MixContentModelResult?>()
    private val _mixAdvert = MutableLiveData<List<AdvertModel>?>()
    private val _reactionData = MutableLiveData<MixContentReaction?>()
    private val _reactionResponseData = MutableLiveData<MixReactionResponse>()

    /** The page of the last feed or category request; null when it couldn't be had. */
    val resultData: LiveData<MixContentModelResult?> get() = _resultData

    /** The adverts of the last getAdvert; null when there are none or they couldn't be had. */
    val mixAdvert: LiveData<List<AdvertModel>?> get() = _mixAdvert

    /** The reaction removed by the last deleteReaction. */
    val reactionData: LiveData<MixContentReaction?> get() = _reactionData

    /** The reaction stored by the last react. */
    val reactionResponseData: LiveData<MixReactionResponse> get() = _reactionResponseData

    /** A page of a feed's items matching the search text. */
    fun getByFeedId(feed: String?, page: Int, search: String?) =
        MixContentApiCallFactory.getByFeedId(TenantConfig.getId(), feed, page, search, resultCallback())

    /** A page of a category's items with the tag, matching the search text. */
    fun getByCategoryId(categoryId: String?, tag: String?, search: String?, page: Int) =
        MixContentApiCallFactory.getByCategoryId(TenantConfig.getId(), categoryId, tag, search, page, resultCallback())

    /** The same page, as the on-demand lists ask for it. */
    fun getItemsByCategoryIds(categoryId: String?, tag: String?, search: String?, page: Int) =
        getByCategoryId(categoryId, tag, search, page)

    /** The callback of the newest feed or category request; a page that an older one still brings is dropped. */
    @Volatile
    private var latestCallback: ApiCallback<MixContentModelResult?>? = null

    private fun resultCallback(): ApiCallback<MixContentModelResult?> = object : ApiCallback<MixContentModelResult?> {
        override fun onSuccess(response: MixContentModelResult?) {
            // Example: a page request A, then a search request B; when A answers late,
            // latestCallback is B, so A's page is dropped.
            if (latestCallback === this) _resultData.postValue(response)
        }

        override fun onFailure(e: ApiException) {
            Timber.w(e, "No feed page")
            // A failure posts null, so observers must take null as meaning no page.
            if (latestCallback === this) _resultData.postValue(null)
        }
    }.also { latestCallback = it }

    /** Fetches the pre-roll adverts of the category ("Mixed" or "Podcast"). */
    fun getAdvert(category: String) {
        // A new client and service are made on each call; the request runs on the io scheduler.
        AlchemyApiClient().createService(AdvertApi::class.java).getAdverts(TenantConfig.getId(), category)
            .subscribeOn(Schedulers.io())
            .subscribe({ adverts -> _mixAdvert.postValue(adverts.ifEmpty { null }) }, { e ->
                Timber.w(e, "No adverts")
                // Errors post null, as an empty list does, so null means no adverts either way.
                _mixAdvert.postValue(null)
            })
    }

    /**
     * A failed reaction is only logged; reactionResponseData is not posted.
     */
    fun react(itemId: String, reaction: MixContentReaction) {
        MixContentApiCallFactory.react(TenantConfig.getId(), itemId, reaction, object : ApiCallback<MixReactionResponse> {
            override fun onSuccess(response: MixReactionResponse) = _reactionResponseData.postValue(response)

            override fun onFailure(e: ApiException) = Timber.w(e, "Reaction not sent")
        })
    }

    /**
     * The server's answer, possibly null, is posted as it is; failures are only logged.
     */
    fun deleteReaction(itemId: String) {
        MixContentApiCallFactory.deleteReaction(TenantConfig.getId(), itemId, object : ApiCallback<MixContentReaction?> {
            override fun onSuccess(response: MixContentReaction?) = _reactionData.postValue(response)

            override fun onFailure(e: ApiException) = Timber.w(e, "Reaction not removed")
        })
    }
}
