/*
 * onSuccess carries no data; onError receives the failure.
 */
package za.co.immedia.alchemy.ui.login.listeners;

/** Whether the server took the request to send a one-time PIN. */
public interface OnRequestOtpFinishedListener {
    void onSuccess();

    void onError(Throwable t);
}
