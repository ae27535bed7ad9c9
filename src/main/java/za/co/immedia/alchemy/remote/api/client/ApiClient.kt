package za.co.immedia.alchemy.remote.api.client

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import za.co.immedia.alchemy.remote.auth.TokenAuthorization
import za.co.immedia.alchemy.remote.interceptors.AuthAuthenticator
import za.co.immedia.alchemy.remote.interceptors.MediaTypeInterceptor
import za.co.immedia.alchemy.remote.misc.JSON

abstract class ApiClient {
    private var adapterBuilder: Retrofit.Builder? = null
    private var okBuilder: OkHttpClient.Builder? = null
    private val apiAuthorizations = HashMap<String, Interceptor>()

    /**
     * createDefaultAdapter must run first, because setupDefaultConfig dereferences okBuilder with
     * !! and would throw if it were still null.
     */
    init {
        createDefaultAdapter()

        setupDefaultConfig()
    }

    private fun createDefaultAdapter() {
        okBuilder = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(MediaTypeInterceptor())

        adapterBuilder = Retrofit.Builder()
            .baseUrl("https://app.example")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonCustomConverterFactory.create(JSON().gson))

        // Registered on every construction, so a later addAuthorization with "access_token"
        // throws.
        addAuthorization("access_token", TokenAuthorization())
    }

    /**
     * Sets the authenticator used by the OkHttp client.
     */
    private fun setupDefaultConfig() {
        okBuilder!!.authenticator(AuthAuthenticator())
    }

    /**
     * Builds a service of the given class from the pre-configured Retrofit builder
     * and OkHttp client (timeouts, interceptors, authenticator).
     *
     * @param serviceClass the service class
     * @return an instance of the service
     */
    fun <S> createService(serviceClass: Class<S>): S {
        // Throws NullPointerException if setAdapterBuilder(null) was called.
        val retrofitBuilder = getAdapterBuilder()!!
        // A new client is built on each call. Interceptors added afterwards apply only to services
        // created later.
        val client = okBuilder!!.build()
        val retrofit = retrofitBuilder.client(client).build()

        return retrofit.create(serviceClass)
    }

    private fun getAdapterBuilder(): Retrofit.Builder? {
        return adapterBuilder
    }

    /**
     * Sets the Retrofit adapter builder.
     *
     * @param adapterBuilder a [Retrofit.Builder] object
     * @return this object
     */
    fun setAdapterBuilder(adapterBuilder: Retrofit.Builder?): ApiClient {
        this.adapterBuilder = adapterBuilder
        return this
    }

    /**
     * Adds an authorization to be used by the client.
     *
     * @param authName name of the authorization; must not be registered yet
     * @param authorization interceptor that applies the authorization
     * @return this [ApiClient]
     */
    open fun addAuthorization(authName: String, authorization: Interceptor): ApiClient {
        // Names are never removed, so each name can be registered only once per client.
        if (apiAuthorizations.containsKey(authName)) {
            throw RuntimeException("auth name \"$authName\" already in api authorizations")
        }

        apiAuthorizations[authName] = authorization
        okBuilder!!.addInterceptor(authorization)

        return this
    }
}
