/*
 * Returned by reportContent. The getter returns the stored text as it is; it is not built from
 * reportCategories.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A stored report of a chat message. */
public class ReportedContent {

    public String id;
    public String chatId;
    public String comment;
    public String createdAt;
    public List<ReportCategories> reportCategories;
    public String reportedCategoriesString;

    public String getReportedCategoriesString() {
        return reportedCategoriesString;
    }
}
