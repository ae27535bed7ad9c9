/*
 * The same fields as ReportUserBody, but a constructor sets all three at once. The category list
 * is stored as the same reference, not copied.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** A report of a chat member as the user filled it in. */
public class ReportMember {

    public String userId;
    public List<String> categoryIds;
    public String comment;

    public ReportMember(String userId, List<String> categoryIds, String comment) {
        this.userId = userId;
        this.categoryIds = categoryIds;
        this.comment = comment;
    }
}
