/*
 * Unchecked, so it can escape any call without being declared or caught.
 */
package za.co.immedia.alchemy.subscriptions.iap.exceptions;

/** The subscription processor can't be used in its present state. */
public class SubscriptionProcessorException extends RuntimeException {

    public SubscriptionProcessorException(String message) {
        super(message);
    }
}
