/*
 * A plain holder with public fields, all null until set or filled from a response.
 */
package za.co.immedia.alchemy.models;

/** A support request, as sent and as stored by the server (with its id). */
public class SupportRequest {

    public String id;
    public String categoryId;
    public String name;
    public String email;
    public String message;
}
