/*
 * The callback that enqueue answers for a Single; each call ends in exactly one of its methods.
 */
package za.co.immedia.alchemy.remote.misc

import za.co.immedia.alchemy.remote.exception.ApiException

/** The answer of a Retrofit 2 call, delivered on a background thread. */
interface ApiCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(e: ApiException)
}
