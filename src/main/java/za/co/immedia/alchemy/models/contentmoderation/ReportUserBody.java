/*
 * The request body of reportUser: whom, under which categories, and why.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** Reports a user. */
public class ReportUserBody {

    public String userId;
    public List<String> categoryIds;
    public String comment;
}
