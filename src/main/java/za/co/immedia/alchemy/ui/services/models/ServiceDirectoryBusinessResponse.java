/*
 * Plain public fields with no logic; liked is the user's own like and likeCount the total.
 */
package za.co.immedia.alchemy.ui.services.models;

/** A business of the directory. */
public class ServiceDirectoryBusinessResponse {

    public String id;
    public String categoryId;
    public String name;
    public String phoneNumber;
    public String address;
    public boolean liked;
    public int likeCount;
}
