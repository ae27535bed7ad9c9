/*
 * Sends a profile update for the Cosmos account and publishes the outcome through
 * updateProfileResponse. Each call to updateProfileRegister starts one request on the IO
 * scheduler, and all of them are tracked in disposables until the ViewModel is cleared.
 */
package za.co.immedia.alchemy.cosmos.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import za.co.immedia.alchemy.remote.api.CosmosApi
import za.co.immedia.alchemy.remote.api.client.AlchemyApiClient
import za.co.immedia.alchemy.remote.model.auth.ResetPasswordResponse
import za.co.immedia.alchemy.remote.model.news.CosmosUpdateProfileRequest
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.TenantConfig

/** Changes to a Cosmos account. A failed request posts null, so observers hear of every answer. */
class CosmosViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val _updateProfileResponse = MutableLiveData<ResetPasswordResponse?>()

    val updateProfileResponse: LiveData<ResetPasswordResponse?>
        get() = _updateProfileResponse

    fun updateProfileRegister(request: CosmosUpdateProfileRequest) {
        // There is no observeOn, so the callbacks run on an IO thread and must use postValue
        // rather than setValue.
        disposables.add(AlchemyApiClient().createService(CosmosApi::class.java)
            .updateProfile(TenantConfig.getId(), request)
            .subscribeOn(Schedulers.io())
            .subscribe({ _updateProfileResponse.postValue(it) }, {
                FileLog.e(it)
                // Logged first, then null is posted as the failure answer.
                _updateProfileResponse.postValue(null)
            }))
    }

    override fun onCleared() {
        // Disposes requests still in flight so none posts after the ViewModel is gone.
        disposables.clear()
    }
}
