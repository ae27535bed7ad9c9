/*
 * A paged envelope of block records, as the blocked-users listing returns.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A page of the users the signed-in user blocked. */
public class BlockedUserResponse {

    public List<BlockedUsers> items;
    public int page;
    public int pageSize;
    public int totalCount;
}
