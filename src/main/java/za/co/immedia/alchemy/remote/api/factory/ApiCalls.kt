/*
 * Bridges the RxJava calls of the API interfaces to the app's callback interfaces, so callers get
 * either a result or an ApiException and never handle a Single, a Completable or a raw Throwable.
 */
package za.co.immedia.alchemy.remote.api.factory

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import za.co.immedia.alchemy.remote.exception.ApiException
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.misc.NoResponseBodyApiCallback

/** Runs the call on the I/O scheduler and answers the callback there. */
internal fun <T : Any> Single<T>.enqueue(callback: ApiCallback<in T>) {
    subscribeOn(Schedulers.io()).subscribe({ callback.onSuccess(it) }, { callback.onFailure(ApiException.of(it)) })
}

/**
 * No observeOn follows in either function, so onSuccess and onFailure run on an I/O thread, and UI
 * callers must switch threads themselves.
 */
internal fun Completable.enqueue(callback: NoResponseBodyApiCallback) {
    subscribeOn(Schedulers.io()).subscribe({ callback.onSuccess() }, { callback.onFailure(ApiException.of(it)) })
}
