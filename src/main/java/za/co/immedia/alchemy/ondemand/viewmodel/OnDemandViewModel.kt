/*
 * Fetches on-demand mix content through MixContentApiCallFactory and exposes the results as
 * LiveData. Each request passes an ApiCallback whose success and failure branches post into a
 * MutableLiveData; failures are logged and posted as null. All feed menu requests write the same
 * mixFeedMenuModel holder, so whichever response is posted last is what observers see. Feed and
 * category calls take the tenant from TenantConfig.getId(), while reaction calls use the tenant id
 * read from resources at construction.
 */
package za.co.immedia.alchemy.ondemand.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.pojo.OnDemandVideoDetailResponse
import za.co.immedia.alchemy.remote.api.factory.MixContentApiCallFactory
import za.co.immedia.alchemy.remote.exception.ApiException
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.TenantConfig

class OnDemandViewModel : ViewModel() {
    /**
     * postValue is used throughout, so callbacks may post from any thread and delivery happens on
     * the main thread; several posts before delivery can collapse into only the latest value.
     */
    private val _mixFeedMenuModel = MutableLiveData<MixFeedMenuModel?>()
    private val _onDemandVideoDetailResponse = MutableLiveData<OnDemandVideoDetailResponse?>()

    val mixFeedMenuModel: LiveData<MixFeedMenuModel?>
        get() = _mixFeedMenuModel

    val onDemandVideoDetailResponse : LiveData<OnDemandVideoDetailResponse?>
        get() = _onDemandVideoDetailResponse

    private val _reactionResponseData = MutableLiveData<MixReactionResponse?>()
    private val _reactionData = MutableLiveData<MixContentReaction?>()
    private var tenantId: String
    private var allowPremium: Boolean

    /**
     * Resources are read once from the application context, so tenantId and allowPremium stay
     * fixed for this ViewModel's lifetime, and the app context must already be available when it
     * is constructed.
     */
    init {
        val resources = App.getAppContext().resources
        tenantId = resources.getString(R.string.tenant_id)
        allowPremium = resources.getBoolean(R.bool.has_premium_for_mix_content)
    }

    fun getMixFeedMenu(feedId: String? = null, query: String, page: Int, categoryId : String? = null) {
        // Both null and empty count as no category: categoryId "" takes the unfiltered request,
        // while "5" goes to the filtered one.
        if (categoryId.isNullOrEmpty()) {
            MixContentApiCallFactory.getMixFeedMenu(TenantConfig.getId(), feedId, query, page, object : ApiCallback<MixFeedMenuModel?> {
                override fun onSuccess(response: MixFeedMenuModel?) {
                    _mixFeedMenuModel.postValue(response)
                }

                override fun onFailure(e: ApiException) {
                    FileLog.e("Unable to get SBC content by feed id: {}", e.message, e)
                    // A null value here means failure, but a successful null response lands in the
                    // same holder, so observers cannot tell the two apart.
                    _mixFeedMenuModel.postValue(null)
                }
            })
        } else {
            // categoryId is smart-cast to non-null here because the null-or-empty check failed.
            getMixFeedMenuByFilterCategory(feedId = feedId, categoryId = categoryId, query = query, page = page)
        }
    }

    private fun getMixFeedMenuByFilterCategory(feedId: String? = null, categoryId : String, query: String, page: Int) {
        MixContentApiCallFactory.getMixFeedMenuByFilterCategory(TenantConfig.getId(), feedId, categoryId, query, page, object : ApiCallback<MixFeedMenuModel?> {
            override fun onSuccess(response: MixFeedMenuModel?) {
                _mixFeedMenuModel.postValue(response)
            }

            override fun onFailure(e: ApiException) {
                FileLog.e("Unable to get SBC content by feed id: {}", e.message, e)
                _mixFeedMenuModel.postValue(null)
            }
        })
    }

    /**
     * Note the argument order page then query, which differs from getMixFeedMenu; it still posts
     * into the shared mixFeedMenuModel.
     */
    fun getMixFeedCatMenu(feedId: String? = null, page: Int, query: String) {
        MixContentApiCallFactory.getMixFeedCatMenu(TenantConfig.getId(), feedId, page, query, object : ApiCallback<MixFeedMenuModel?> {
            override fun onSuccess(response: MixFeedMenuModel?) {
                _mixFeedMenuModel.postValue(response)
            }

            override fun onFailure(e: ApiException) {
                FileLog.e("Unable to get SBC content by feed id: {}", e.message, e)
                _mixFeedMenuModel.postValue(null)
            }
        })
    }

    fun getByCategoryId(feedId: String? = null, tag: String? = null, query: String? = null, page: Int? = null) {
        // The premium flag comes from the boolean resource read in init, not from the caller.
        MixContentApiCallFactory.getByCategoryId(TenantConfig.getId(), feedId, tag, query, page, allowPremium, object : ApiCallback<OnDemandVideoDetailResponse?> {
            override fun onSuccess(response: OnDemandVideoDetailResponse?) {
                _onDemandVideoDetailResponse.postValue(response)
            }

            override fun onFailure(e: ApiException) {
                FileLog.e("Unable to get SBC content by feed id: {}", e.message, e)
                _onDemandVideoDetailResponse.postValue(null)
            }
        })
    }

    fun react(itemId: String, reaction: MixContentReaction) {
        // The callback type is non-null MixReactionResponse, yet failure still posts null into the
        // holder.
        MixContentApiCallFactory.react(tenantId, itemId, reaction, object : ApiCallback<MixReactionResponse> {
            override fun onSuccess(response: MixReactionResponse) {
                _reactionResponseData.postValue(response)
            }

            override fun onFailure(e: ApiException) {
                FileLog.e("Unable to react to mixed content item: {}", e.message, e)
                _reactionResponseData.postValue(null)
            }
        })
    }

    fun deleteReaction(itemId: String) {
        // Results go to _reactionData, a separate holder from the one react writes to.
        MixContentApiCallFactory.deleteReaction(tenantId, itemId, object : ApiCallback<MixContentReaction?> {
            override fun onSuccess(response: MixContentReaction?) {
                _reactionData.postValue(response)
            }

            override fun onFailure(e: ApiException) {
                FileLog.e("Unable to delete mixed content item reaction: {}", e.message, e)
                _reactionData.postValue(null)
            }
        })
    }
}
