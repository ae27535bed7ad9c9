/*
 * Unchecked and message-only, so callers need not declare it.
 */
package za.co.immedia.alchemy.exceptions;

/** Data needed for a request is missing or could not be used. */
public class InvalidDataException extends RuntimeException {

    public InvalidDataException(String message) {
        super(message);
    }
}
