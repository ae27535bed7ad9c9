/*
 * Holds the single message text of the answer in a public field.
 */
package za.co.immedia.alchemy.remote.model.auth;

/** The Cosmos account service's answer to a change of the account. */
public class ResetPasswordResponse {

    public String message;
}
