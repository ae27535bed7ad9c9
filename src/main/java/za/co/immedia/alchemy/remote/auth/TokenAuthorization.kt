/*
 * This OkHttp interceptor reads the token from the app component on every request, so a token
 * stored after a refresh is used from the next request on.
 */
package za.co.immedia.alchemy.remote.auth

import okhttp3.Interceptor
import okhttp3.Response
import za.co.immedia.alchemy.App

/** Sends the signed-in user's access token (Authorization: Bearer) with each request that has none yet. */
class TokenAuthorization : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val accessToken = App.getInstance().component.userAccountInteractor().accessToken
        // A header the request already carries is kept as it is, and with no token the request
        // goes out unsigned.
        if (request.header("Authorization") != null || accessToken.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $accessToken").build())
    }
}
