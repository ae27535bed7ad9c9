/*
 * Builds a Retrofit builder once, when the client is constructed, and hands it to ApiClient
 * through setAdapterBuilder. Calls return RxJava 2 types, and bodies pass through
 * GsonCustomConverterFactory.
 */
package za.co.immedia.alchemy.remote.api.client

import android.content.Context
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.remote.misc.JSON
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper

/** The Retrofit 2 client on the app's server: the address of TenantConfigurationHelper's api_base_url setting. */
class AlchemyApiClient(context: Context = App.getAppContext()) : ApiClient() {
    init {
        // The base URL is read only here, so a changed setting needs a new client. Retrofit
        // requires the URL to end in a slash.
        setAdapterBuilder(
            Retrofit.Builder()
                .baseUrl(TenantConfigurationHelper.getInstance().getApiBaseUrl(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonCustomConverterFactory.create(JSON().gson))
        )
    }
}
