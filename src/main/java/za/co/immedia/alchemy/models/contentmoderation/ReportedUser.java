/*
 * Returned by reportUser. Both getters return the stored fields unchanged, so the category list
 * and its text form can each be null independently.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A stored report of a user. */
public class ReportedUser {

    public String id;
    public String userId;
    public String comment;
    public String createdAt;
    public List<ReportCategories> reportCategories;
    public String reportedCategoriesString;

    public List<ReportCategories> getReportCategories() {
        return reportCategories;
    }

    public String getReportedCategoriesString() {
        return reportedCategoriesString;
    }
}
