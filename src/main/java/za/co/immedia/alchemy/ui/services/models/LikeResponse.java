/*
 * Keyed by the business id; liked and likeCount have the business's own field names.
 */
package za.co.immedia.alchemy.ui.services.models;

/** Whether the user likes a business, and how many do. */
public class LikeResponse {

    public String id;
    public boolean liked;
    public int likeCount;
}
