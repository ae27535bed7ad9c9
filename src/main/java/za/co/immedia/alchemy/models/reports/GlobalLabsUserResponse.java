/*
 * A plain holder of the created account's id and username.
 */
package za.co.immedia.alchemy.models.reports;

/** The account created for a Global Labs user. */
public class GlobalLabsUserResponse {

    public String id;
    public String username;
}
