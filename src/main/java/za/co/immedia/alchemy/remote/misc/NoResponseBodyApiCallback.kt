/*
 * The callback the Completable form of enqueue answers; each call ends in exactly one of its two
 * methods.
 */
package za.co.immedia.alchemy.remote.misc

import za.co.immedia.alchemy.remote.exception.ApiException

/** The answer of a Retrofit 2 call whose success has no body, delivered on a background thread. */
interface NoResponseBodyApiCallback {
    fun onSuccess()

    fun onFailure(e: ApiException)
}
