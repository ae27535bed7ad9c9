/*
 * Shared helper that subscribes a call on the io scheduler, delivers its results on the main
 * thread and registers the subscription with the caller.
 */
package za.co.immedia.alchemy.interactors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Runs a server call off the main thread and answers on it; the call stops with the screen's subscriptions. */
final class RxCalls {

    private RxCalls() {
    }

    static <T> void run(CompositeSubscription subscriptions, Observable<T> call, Action1<T> onSuccess, Action1<Throwable> onError) {
        // subscribe starts the call at once. If the CompositeSubscription is already unsubscribed,
        // it unsubscribes the new subscription as it is added.
        subscriptions.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }
}
