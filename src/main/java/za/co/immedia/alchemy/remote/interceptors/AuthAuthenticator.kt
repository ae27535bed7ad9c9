/*
 * An OkHttp Authenticator, which OkHttp calls for a 401 answer, that either returns a retried
 * request or returns null to let the 401 through to the caller.
 */
package za.co.immedia.alchemy.remote.interceptors

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import za.co.immedia.alchemy.App

/**
 * Answers a 401 by refreshing the signed-in user's tokens (the refresh_token grant of TokenApi, through
 * NetworkManager), storing them, and sending the request again once with the new access token. If another request
 * refreshed meanwhile, the stored token is used as it is. No user, a failed refresh or a second 401 give up.
 */
class AuthAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A prior response means this request is already a retry, and giving up here keeps a
        // still-rejected token from looping forever.
        if (response.priorResponse() != null) {
            return null
        }
        val component = App.getInstance().component
        val accounts = component.userAccountInteractor()
        // The class-wide lock serialises refreshes across all threads and instances, so concurrent
        // 401s cause one refresh.
        synchronized(AuthAuthenticator::class.java) {
            val user = accounts.user ?: return null
            if (user.accessToken.isNullOrEmpty() || user.refreshToken.isNullOrEmpty()) {
                return null
            }
            // For example, requests A and B both fail carrying token T1. A refreshes to T2 under
            // the lock; B then finds its header "Bearer T1" is not "Bearer T2", skips the refresh
            // and retries with T2.
            if (response.request().header("Authorization") == "Bearer ${user.accessToken}") {
                val tokens = try {
                    // toBlocking().first() waits on this OkHttp thread for the refresh. Any
                    // exception, a refused refresh token included, returns null, and the 401
                    // reaches the caller.
                    component.networkManager().submitRefreshToken(user.refreshToken).toBlocking().first()
                } catch (e: Exception) {
                    return null
                }
                user.accessToken = tokens.accessToken
                user.refreshToken = tokens.refreshToken
                user.expiresIn = tokens.expiresIn
                // The user object is changed in place and stored through updateUser before the
                // retry is built.
                accounts.updateUser(user)
            }
            return response.request().newBuilder().header("Authorization", "Bearer ${user.accessToken}").build()
        }
    }
}
