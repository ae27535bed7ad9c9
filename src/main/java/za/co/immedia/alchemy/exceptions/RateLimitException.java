/*
 * An unchecked exception carrying only a message, so it needs no throws clause.
 */
package za.co.immedia.alchemy.exceptions;

/** The server turned the request down because too many were sent (HTTP 429). */
public class RateLimitException extends RuntimeException {

    public RateLimitException(String message) {
        super(message);
    }
}
