/*
 * onSuccess carries nothing; a failure to start arrives as a Throwable.
 */
package za.co.immedia.alchemy.ui.register.listeners;

/** Whether the device started listening for the SMS that carries the PIN. */
public interface StartSMSListenerListener {
    void onSuccess();

    void onError(Throwable throwable);
}
