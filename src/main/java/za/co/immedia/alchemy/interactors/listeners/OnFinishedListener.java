/*
 * Generic callback pair that delivers either a typed result on success or the failure's Throwable.
 */
package za.co.immedia.alchemy.interactors.listeners;

/** The answer to a server call, on the main thread. */
public interface OnFinishedListener<T> {
    void onSuccess(T result);

    void onError(Throwable t);
}
