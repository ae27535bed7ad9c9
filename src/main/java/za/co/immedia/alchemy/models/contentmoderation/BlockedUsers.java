/*
 * One block record: its own id, who blocked, whom, and when, as text.
 */
package za.co.immedia.alchemy.models.contentmoderation;

/** A user the signed-in user blocked. */
public class BlockedUsers {

    public String id;
    public String userId;
    public String blockedUserId;
    public String fullName;
    public String createdAt;
}
