/*
 * Checked, unlike SubscriptionProcessorException, so code that throws it must declare or catch it.
 */
package za.co.immedia.alchemy.subscriptions.iap.exceptions;

/** No subscription products could be loaded from the store; the message says why. */
public class NoSubscriptionsException extends Exception {

    public NoSubscriptionsException(String message) {
        super(message);
    }
}
