/*
 * A paged envelope of stored message reports, as getSafetyReport returns.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A page of the signed-in user's reports. */
public class ReportContentResponse {

    public List<ReportedContent> items;
    public int page;
    public int pageSize;
    public int totalCount;
}
