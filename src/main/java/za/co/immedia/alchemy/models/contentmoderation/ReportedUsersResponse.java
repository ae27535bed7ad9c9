/*
 * A paged envelope of user reports, as getReportedUsers returns for a page and limit.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A page of the users the signed-in user reported. */
public class ReportedUsersResponse {

    public List<ReportedUser> items;
    public int page;
    public int pageSize;
    public int totalCount;
}
