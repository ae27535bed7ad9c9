/*
 * This OkHttp interceptor gives each request the Accept value application/json and leaves any
 * Accept header that is already set untouched.
 */
package za.co.immedia.alchemy.remote.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** Asks for JSON answers, unless a request names its own media type. */
class MediaTypeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Accept", "application/json").build())
    }
}
