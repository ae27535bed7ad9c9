/*
 * An unchecked exception carrying only a message, so it needs no throws clause.
 */
package za.co.immedia.alchemy.exceptions;

/** The server refused the request (HTTP 403); the user has to sign in again. */
public class ForbiddenException extends RuntimeException {

    public ForbiddenException(String message) {
        super(message);
    }
}
